/*
 * Popup that lets a teacher switch a class's invite code on or off, copy an invite message to the
 * clipboard, or render an invite poster and save it to the gallery. The constructor builds the
 * content through init, fills in the code, and matches the detail panel and the switch to the
 * current invite state. After that, each toggle of the switch is reported through CanInviteResult.
 * onClick routes the copy and generate buttons, with generate gated by a storage permission
 * request. showLocation displays the popup next to an anchor view, using the size that init
 * measured.
 */
package com.briretix.student.lib.classfunction.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.briretix.student.lib.R;
import com.briretix.student.lib.minibook.FunctionUtil;
import com.briretix.student.lib.util.FontUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.util.Image;
import com.briretix.util.BriretixProp;

public class InviteStudentDialog extends PopupWindow implements View.OnClickListener {

    View popView;
    boolean canInvite;
    Switch switchCode;
    RelativeLayout rlDetail;
    TextView tvCode;
    TextView tvCopy;
    TextView tvGenerate;

    Context context;
    /**
     * Receives every change of the switch, including one caused by setChecked in the constructor.
     */
    CanInviteResult result;
    String className;

    public InviteStudentDialog(Context context, String invitCode, String className, boolean
            canInvite, CanInviteResult canInviteResult) {
        super(context);
        init(context);
        this.canInvite = canInvite;
        this.className = className;
        // result is assigned before the setChecked call below, because if that call changes the
        // switch's state, the listener fires and calls result.invite.
        this.result = canInviteResult;
        tvCode.setText(invitCode);
        rlDetail.setVisibility(canInvite ? View.VISIBLE : View.GONE);
        switchCode.setChecked(canInvite);
    }

    private void init(Context context) {
        this.context = context;
        popView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_invite_student, null);

        switchCode = popView.findViewById(R.id.switchCode);
        rlDetail = popView.findViewById(R.id.rlDetail);
        tvCode = popView.findViewById(R.id.tvCode);
        tvCopy = popView.findViewById(R.id.tvCopy);
        tvGenerate = popView.findViewById(R.id.tvGenerate);
        tvCopy.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);
        // Runs on every change of state, whether from the user or from code: it shows or hides the
        // code panel and reports the new value.
        switchCode.setOnCheckedChangeListener((button, isChecked) -> {
            rlDetail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            result.invite(isChecked);
        });

        setContentView(popView);
        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background keeps the layout's own shape visible while still giving the
        // background that outside-touch dismissal relies on in older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Measuring with zero specs (unspecified) gives the popup's natural width and height
        // before it is shown, which showLocation needs for its placement.
        popView.measure(0, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCopy:
                copy();
                break;
            case R.id.tvGenerate:
                // The poster is saved only when both storage permissions are granted; if either is
                // refused, a permission toast appears instead.
                XXPermissions.with(context)
                        .permission(
                                Permission.WRITE_EXTERNAL_STORAGE,
                                Permission.READ_EXTERNAL_STORAGE
                        ).request((permissions, allGranted) -> {
                            if (allGranted) {
                                saveInvite();
                            } else {
                                ToastUtil.showShort(context, R.string.perimiss_request);
                            }
                        });
                break;
        }
    }

    private void saveInvite() {
        if (context == null) {
            return;
        }
        try {
            View view = LinearLayout.inflate(context, R.layout.view_invite, null);
            TextView tvInviteTitle = view.findViewById(R.id.tv_invite_title);
            TextView tvGroup = view.findViewById(R.id.tv_invite_group);
            TextView tvPc = view.findViewById(R.id.tv_invite_pc);
            TextView tvMobile = view.findViewById(R.id.tv_invite_mobile);

            // Brand and download URL depend on the OEM build property: a default brand with the
            // OEM server's app path, a different brand for particular OEM codes, and one OEM that
            // also replaces the URL.
            String brand = "星河科技";
            if (TextUtils.equals(BriretixProp.getOem(), "ai")) {
                brand = "晨光教育";
            } else if (TextUtils.equals(BriretixProp.getOem(), "hx")) {
                brand = "青松";
            }
            String url = BriretixProp.getOem_server() + "app";

            if (BriretixProp.getOem().equals("yangguan")) {
                brand = "远航课堂";
                url = "http://downloads.example/#/root/home/downloadCenter/";
            }

            // A null or empty class name leaves an empty slot in the heading.
            tvGroup.setText(context.getString(R.string.invite_title_group, !TextUtils.isEmpty
                    (className) ? className : ""));
            tvPc.setText(context.getString(R.string.invite_pc, url, brand, tvCode.getText()
                    .toString()));
            tvMobile.setText(context.getString(R.string.invite_mobile, url, tvCode.getText()
                    .toString()));

            // The poster is laid out off-screen at a fixed width of 900 px and a height of 550 dp
            // converted to pixels plus 100 px. Exact measure specs force these sizes, and layout
            // has to run before draw so the children have positions.
            int width = 900, height = Res.dp2px(context, 550) + 100;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);

            // ARGB_8888 takes 4 bytes per pixel, so the bitmap needs 900 × height × 4 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            // The current time in milliseconds gives each saved poster its own file name.
            String name = System.currentTimeMillis() + ".jpg";
            boolean success = Image.saveToGallery(context, bitmap, name);
            if (success) {
                FunctionUtil.showMiniBookDialog(context, true, R.string
                        .group_invite_save_succ, () -> {
                });
            } else {
                FunctionUtil.showMiniBookDialog(context, false, R.string
                        .group_invite_save_fail, () -> {
                });
            }
        } catch (Exception e) {
            // Any failure while building or saving is only logged, and in that case neither result
            // dialog appears.
            e.printStackTrace();
        }
    }

    private void copy() {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        // copy_code takes the class name first and then the invite code as its format arguments.
        ClipData clip = ClipData.newPlainText("Label", String.format(context.getString(R
                .string.copy_code), className, tvCode.getText().toString()));
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(clip);
        FunctionUtil.showMiniBookDialog(context, true, R.string.copy_succeed, () -> {
        });
    }

    /**
     * Lets the owner hear about switch changes; nothing in this class stores the setting.
     */
    public interface CanInviteResult {
        void invite(boolean canInvite);
    }

    public void showLocation(View view) {
        if (context == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int screenWidth = FontUtil.getScreenWidth(context);
        int screenHeight = FontUtil.getScreenHeight(context);
        // The popup goes below the anchor when the space from the anchor's top to the screen's
        // bottom is larger than the popup's height. For example, on a 2000 px tall screen with the
        // anchor at y 1500 and a 600 px popup, only 500 px remain, so it goes above. Below, it is
        // right-aligned 20 dp from the screen edge and overlaps the anchor's bottom by 10 dp.
        // Above, it is centred on the anchor's left edge shifted 8 dp further left, ends 10 dp
        // below the anchor's top, and its bubble arrow is flipped to point down.
        if (screenHeight - location[1] > popView.getMeasuredHeight()) {
            /**显示在按钮下方**/
            showAtLocation(view, Gravity.LEFT | Gravity.TOP, screenWidth - popView.getMeasuredWidth
                    () - Res.dp2px(context, 20), location[1] + view.getHeight() - Res.dp2px(
                    context, 10));
        } else {
            /**显示在按钮上方**/
            showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] - popView
                    .getMeasuredWidth() / 2 - Res.dp2px(context, 8), location[1] - popView
                    .getMeasuredHeight() + Res.dp2px(context, 10));
            BubbleLayout bubbleLayout = popView.findViewById(R.id.bubbleLayout);
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);

        }
    }
}
