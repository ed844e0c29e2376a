/*
 * Popup that offers four fixed default avatars and an album option, shown beside an anchor view
 * inside a bubble layout. Each avatar is loaded with Glide from the URL that Res.getRealImgUrl
 * builds from a relative path. A tap reports that same relative path, or an album request, to the
 * Operation callback. The constructor does all the setup, so showLocation can be called right
 * after it.
 */
package com.briretix.student.lib.mine.pad.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daasuu.bl.BubbleLayout;
import com.briretix.student.lib.R;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.CircleImage;

public class PadSelectHeadPopupwindow extends PopupWindow implements View.OnClickListener {

    /**
     * The same relative paths load the thumbnails and are reported on a tap, so the path the
     * caller receives matches the picture the user saw.
     */
    private static final String HEAD1 = "default/userAvatar/head1.png";
    private static final String HEAD2 = "default/userAvatar/head2.png";
    private static final String HEAD3 = "default/userAvatar/head3.png";
    private static final String HEAD4 = "default/userAvatar/head4.png";
    View popView;
    CircleImage head1, head2, head3, head4;
    TextView tvAblum;
    Operation operation;

    public PadSelectHeadPopupwindow(Context context, Operation operation) {
        super(context);
        this.operation = operation;
        init(context);
    }

    Context context;

    private void init(Context context) {
        // 生成弹窗布局
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the popup window itself becomes the container.
        popView = inflater.inflate(R.layout.pad_popupwindow_sethead, null);
        // 初始化弹窗视图画集
        head1 = popView.findViewById(R.id.head1);
        head2 = popView.findViewById(R.id.head2);
        head3 = popView.findViewById(R.id.head3);
        head4 = popView.findViewById(R.id.head4);
        tvAblum = popView.findViewById(R.id.tvAblum);
        bubbleLayout = popView.findViewById(R.id.bubbleLayout);
        head1.setOnClickListener(this);
        head2.setOnClickListener(this);
        head3.setOnClickListener(this);
        head4.setOnClickListener(this);
        tvAblum.setOnClickListener(this);

        // 设置弹窗画集
        setContentView(popView);

        // 设置弹窗属性
        setFocusable(true);
        // Focusable and outside-touchable, so a touch outside the content closes the popup. The
        // transparent background leaves only the bubble's own shape visible.
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measured with unspecified specs so the content has a size before the first show.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        updateHead(HEAD1, head1);
        updateHead(HEAD2, head2);
        updateHead(HEAD3, head3);
        updateHead(HEAD4, head4);
    }

    private BubbleLayout bubbleLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head1:
                operation.headPath(HEAD1);
                break;
            case R.id.head2:
                operation.headPath(HEAD2);
                break;
            case R.id.head3:
                operation.headPath(HEAD3);
                break;
            case R.id.head4:
                operation.headPath(HEAD4);
                break;
            case R.id.tvAblum:
                operation.selectAblum();
                break;
        }
        // Runs after every branch, so any handled click also closes the popup.
        dismiss();
    }


    /**
     * Implemented by the caller. headPath receives one of the relative HEAD paths, and selectAblum
     * is called for the album row.
     */
    public interface Operation {
        void headPath(String resourcePath);

        void selectAblum();
    }

    // 显示在指定控件视图中的某个位置
    public void showLocation(View view) {
        if (context == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The popup's top-left goes 10dp to the right of the anchor's right edge and 20dp below
        // the anchor's top, in window coordinates. Example at density 2: an anchor at (100, 50)
        // with width 200 gives x = 100 + 200 + 20 = 320 and y = 50 + 40 = 90.
        showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] + view.getWidth()+ Res.dp2px(context, 10), location[1] + Res.dp2px(context, 20));
        // The arrow sits 16dp along the bubble edge and is set after the popup is shown.
        bubbleLayout.setArrowPosition( Res.dp2px(context, 16));
    }



    private void updateHead(String headIconUrl, CircleImage imageView) {
        String path = Res.getRealImgUrl(headIconUrl);
        Glide.with(context)
                .load(path)
                .into(imageView);
    }
}
