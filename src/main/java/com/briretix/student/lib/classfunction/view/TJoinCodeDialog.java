/*
 * Shows a class join code in a dialog with three actions: close, copy and save as an image. Each
 * constructor calls init first, which sets the content view and binds the views and click
 * listeners that every later step uses. Copy puts a formatted message on the clipboard. Save asks
 * for both storage permissions and, only when all are granted, renders an off-screen invite layout
 * into a bitmap and writes it to the gallery. Both actions report through the same tip banner,
 * which a handler hides 1500 ms later.
 */
package com.briretix.student.lib.classfunction.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ScreenUtil;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.util.Image;
import com.briretix.util.BriretixProp;

import java.util.List;

public class TJoinCodeDialog extends Dialog implements View.OnClickListener {

    TextView tv_copy, tv_join_code, tv_save;
    ImageView iv_close;
    RelativeLayout rl_copy_tip,rl_parent;
    Context context;
    private TextView tvTip;
    /**
     * Created with no looper argument, so it binds to the constructing thread's looper, and the
     * hide callbacks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only by the three-argument constructor; with the one-argument constructor it stays null
     * and the code text stays as the layout defines it.
     */
    String className;

    public TJoinCodeDialog(Context context) {
        super(context);
        init(context);

        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public TJoinCodeDialog(Context context, String code, String className) {
        super(context);
        init(context);
        this.className = className;
        // A code of exactly 11 characters is drawn at 34sp; any other length keeps the layout's
        // text size.
        if(code.length()==11){
            tv_join_code.setTextSize(TypedValue.COMPLEX_UNIT_SP,34);
        }
        tv_join_code.setText(code);

        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init(Context context) {
        // Has to come before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_join_code);

        iv_close = findViewById(R.id.iv_close);
        tv_save = findViewById(R.id.tv_save);
        tv_join_code = findViewById(R.id.tv_join_code);
        rl_parent = findViewById(R.id.rl_parent);
        rl_copy_tip = findViewById(R.id.rl_copy_tip);
        tv_copy = findViewById(R.id.tv_copy);
        tvTip = findViewById(R.id.tvTip);
        iv_close.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_copy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();

                break;
            case R.id.tv_save:
                // Both permissions go in one request, and onGranted reports allGranted false when
                // only some were granted; in that case a toast appears instead of a save.
                XXPermissions.with(context).permission(
                        new String[]{ Permission.WRITE_EXTERNAL_STORAGE,
                                Permission.READ_EXTERNAL_STORAGE}).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if(allGranted){
                            saveInvite();
                        }else{
                            ToastUtil.showShort(getContext(), R.string.perimiss_request);
                        }
                    }
                });
                break;

            case R.id.tv_copy:
                copy();

                break;
        }
    }

    /**
     * Any exception from inflating, drawing or saving is only printed, so in that case no tip
     * appears.
     */
    private void saveInvite() {
        if (context == null) {
            return;
        }
        try {
            View view = RelativeLayout.inflate(context, R.layout.view_invite, null);
            TextView tv_invite_title = view.findViewById(R.id.tv_invite_title);
            TextView tv_invite_group = view.findViewById(R.id.tv_invite_group);
            TextView tv_invite_pc = view.findViewById(R.id.tv_invite_pc);
            TextView tv_invite_mobile = view.findViewById(R.id.tv_invite_mobile);

            // The product name and download address depend on the OEM flag; the default name
            // applies when the flag matches none of the branches below.
            String product = "示例科技";

            if (TextUtils.equals(BriretixProp.getOem(), "ai")) {
                product = "晴川云";
            } else if (TextUtils.equals(BriretixProp.getOem(), "hx")) {
                product = "远山";
            }

            // By default the address is the OEM server base with app appended; one OEM value
            // replaces both the address and the product name.
            String url = BriretixProp.getOem_server() + "app";
            if (BriretixProp.getOem().equals("yangguan")) {
                product = "星河书院";
                url = "http://oem-portal.example/#/root/home/downloadCenter/";
            }

            // A null or empty className becomes an empty string, so the group line shows no class
            // name instead of null.
            tv_invite_group.setText(context.getString(R.string.invite_title_group
                    , (!TextUtils.isEmpty(className)) ? className : ""));
            // The PC line takes the address, the product name and the code as shown in the dialog;
            // the mobile line takes the address and the code.
            tv_invite_pc.setText(context.getString(R.string.invite_pc
                    , url, product, tv_join_code.getText().toString()));
            tv_invite_mobile.setText(context.getString(R.string.invite_mobile
                    , url, tv_join_code.getText().toString()));

            // The view is never attached to a window, so it must be measured and laid out by hand
            // before draw renders anything. The width is a fixed 900 px. If dp2px returns 1100 for
            // 550, the height is 1200 and the bitmap is 900 by 1200.
            int height = Res.dp2px(context, 550) + 100;
            view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 900, height);

            Bitmap bitmap = Bitmap.createBitmap(900, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            // The file name is the current time in milliseconds, so saves made at different
            // moments get different names.
            String photoName = System.currentTimeMillis() + ".jpg";
            boolean result = Image.saveToGallery(context, bitmap, photoName);
            if (result) {
                showTip(R.string.group_invite_save_succ);
            } else {
                showTip(R.string.group_invite_save_fail);
            }
            // This runs after either outcome, so the success or failure tip disappears 1500 ms
            // later.
            hideTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copy() {
        if (context == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy_code format gets the class name first and the code second.
        ClipData clipData = ClipData.newPlainText("Label", String.format(context.getString(R.string.copy_code), className, tv_join_code.getText().toString()));
        clipboardManager.setPrimaryClip(clipData);

        showTip(R.string.copy_succeed);
        hideTip();
    }

    private void hideTip() {
        // Each call queues its own hide 1500 ms out, and hides queued by earlier calls stay
        // pending.
        if (handler != null && tvTip != null) {
            handler.postDelayed(() -> rl_copy_tip.setVisibility(View.GONE), 1500);
        }
    }

    /**
     * Only reveals the banner; each caller follows it with hideTip.
     */
    private void showTip(int tipRes) {
        tvTip.setText(context.getString(tipRes));
        rl_copy_tip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On tablets the window keeps its default size. Elsewhere the decor padding is cleared and
        // the width is set to the screen width less 20dp.
        if (AppLike.getAppLike().isPad()) {
            return;
        }

        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth(context) - Res.dp2px(context, 20);
        window.setAttributes(params);
    }
}
