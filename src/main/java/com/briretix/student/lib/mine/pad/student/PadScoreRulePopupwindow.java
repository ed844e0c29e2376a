/*
 * Shows a bubble-shaped popup below an anchor view, listing up to four rule texts. The constructor
 * inflates the layout, finds the four text views and the bubble, and sets up the window. Callers
 * fill the texts with set and then place the popup with showLocation.
 */
package com.briretix.student.lib.mine.pad.student;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.BubbleLayout;
import com.briretix.student.lib.R;
import com.briretix.student.lib.util.Res;

public class PadScoreRulePopupwindow extends PopupWindow {

    TextView tv_tutor;
    TextView tv_evaluate;
    TextView tv_submit;
    TextView tv_watch;
    View popView;
    Context context;
    private BubbleLayout bubbleLayout;


    public PadScoreRulePopupwindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        popView= LayoutInflater.from(context).inflate(R.layout.fragment_pad_score_rule_popupwindow,null);
        tv_submit=popView.findViewById(R.id.tv_rule_submit);
        tv_tutor=popView.findViewById(R.id.tv_rule_tutor);
        tv_watch=popView.findViewById(R.id.tv_rule_watch);
        tv_evaluate=popView.findViewById(R.id.tv_rule_evaluate);
        bubbleLayout = popView.findViewById(R.id.bubbleLayout);


        setContentView(popView);
        // Focusable and outside-touchable with a non-null transparent background lets a tap
        // outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //事先测量
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Puts the popup's left edge 300dp left of the anchor's right edge and its top at the anchor's
     * bottom, then moves the arrow to the anchor's centre. For example, at density 2 with an
     * anchor at x=800 and 40px wide, 300dp is 600px. The popup starts at 800+40-600=240 and the
     * arrow sits 600-20=580px in, at 820, which is the anchor's centre. Returns without showing if
     * no context was stored.
     */
    public void showLocation(View view){
        if (context == null){return;}
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取点在窗口中的坐标
        this.showAtLocation(view, Gravity.TOP | Gravity.LEFT, (location[0] + view.getWidth() - Res.dp2px(context,300)), location[1] + view.getHeight());
        bubbleLayout.setArrowPosition(Res.dp2px(context,300) - (view.getWidth()/2));
    }

    /**
     * Each non-empty argument is written to its text view and made visible, while an empty string
     * leaves that view as the layout set it. No argument may be null, since equals is called on
     * each.
     */
    public void set(String submit,String tutor, String watch,String evaluate){
        if (!submit.equals("")){
            tv_submit.setText(submit);
            tv_submit.setVisibility(View.VISIBLE);
        }

        if (!tutor.equals("")){
            tv_tutor.setText(tutor);
            tv_tutor.setVisibility(View.VISIBLE);
        }

        if (!watch.equals("")){
            tv_watch.setText(watch);
            tv_watch.setVisibility(View.VISIBLE);
        }

        if (!evaluate.equals("")){
            tv_evaluate.setText(evaluate);
            tv_evaluate.setVisibility(View.VISIBLE);
        }
    }

}
