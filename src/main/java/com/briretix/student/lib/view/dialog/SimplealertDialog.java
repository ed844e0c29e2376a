/*
 * Shows a one-button alert from the dialog_alert layout, with the title, body and button text
 * taken from plain strings or string resource ids. Every constructor runs init first, which drops
 * the window title, inflates the layout and looks up the three TextViews, so any text can only be
 * set after it. A tap on the button calls the registered OnClickListener's onOk, or dismisses the
 * dialog when none is set. The dialog also handles touches on the same button to switch between
 * pressed and normal colours.
 */
package com.briretix.student.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briretix.student.lib.R;

public class SimplealertDialog extends Dialog implements  View.OnClickListener ,View.OnTouchListener {

    TextView title;
    TextView content;
    TextView ok;
    /**
     * Kept only so onTouch can resolve the white text colour through ContextCompat.
     */
    Context context;
    /**
     * Null until setOnClickListener is called, and while null the button simply dismisses.
     */
    OnClickListener listener;


    protected SimplealertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public SimplealertDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public SimplealertDialog(Context context) {
        super(context);
        init(context);
    }
    /**
     * init must run before the setText calls, because the TextView fields stay null until
     * findViewById fills them.
     */
    public  SimplealertDialog(Context context, String titletext, String contentText,String okText){
        super(context);
        init(context);
        title.setText(titletext);
        content.setText(contentText);
        ok.setText(okText);
    }
    public  SimplealertDialog(Context context, int titletextRes, String contentText,int okTextRes){
        super(context);
        init(context);
        title.setText(titletextRes);
        content.setText(contentText);
        ok.setText(okTextRes);
    }
    public  SimplealertDialog(Context context, int titletextRes, int contentTextRes,int okTextRes){
        super(context);
        init(context);
        title.setText(titletextRes);
        content.setText(contentTextRes);
        ok.setText(okTextRes);
    }
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        // Requested inside init before setContentView, since a window feature cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_alert);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        ok = findViewById(R.id.ok);
        // The dialog handles both click and touch for this button, so onClick and onTouch each
        // check the view id before acting.
        ok.setOnClickListener(this);
        ok.setOnTouchListener(this);
    }

    public  interface OnClickListener{
        void onOk();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            if (this.listener != null) {
                this.listener.onOk();
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ok) {
            // Every action other than ACTION_UP, such as DOWN or MOVE, shows the pdefault
            // background with white text, and only UP restores the white background with dark
            // text.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                ok.setBackgroundResource(R.color.pdefault);
                ok.setTextColor(ContextCompat.getColor(context,R.color.white));
            } else {
                ok.setBackgroundResource(R.color.white);
                ok.setTextColor(Color.parseColor("#333333"));
            }
        }
        // Returning false leaves the touch unconsumed, so the view still produces the click that
        // reaches onClick.
        return false;
    }
}
