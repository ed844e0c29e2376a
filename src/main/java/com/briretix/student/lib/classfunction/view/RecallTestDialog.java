/*
 * Two-button confirmation dialog whose title, message and button labels can come from the
 * constructor, and whose confirm and cancel taps are passed on through its own OnClickListener
 * interface.
 */
package com.briretix.student.lib.classfunction.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

public class RecallTestDialog extends Dialog implements View.OnClickListener{

    Context context;

    TextView tvContent;
    TextView tvTitle;
    TextView ok;
    TextView cancel;

    RecallTestDialog.OnClickListener listener;

    public RecallTestDialog(Context context) {
        super(context);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * title and content here are string resource ids, not text.
     */
    public RecallTestDialog(Context context, int title, int content) {
        super(context);
        init(context);
        tvTitle.setText(title);
        tvContent.setText(content);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public RecallTestDialog(Context context, String title, String content, String can, String ok) {
        super(context);
        init(context);
        tvTitle.setText(title);
        tvContent.setText(content);
        cancel.setText(can);
        this.ok.setText(ok);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(RecallTestDialog.OnClickListener listener){
        this.listener = listener;
    }

    private void init(Context context){
        // The title feature is dropped before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_recall_test);
        tvContent = findViewById(R.id.tvContent);
        tvTitle = findViewById(R.id.tvTitle);
        ok = findViewById(R.id.tvSure);
        cancel = findViewById(R.id.tvCancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, both buttons do nothing. A tap never closes the dialog by itself,
        // so the listener has to dismiss it.
        if (listener == null){
            return;
        }
        switch (view.getId()){
            case R.id.tvCancel:
                listener.onCancel();
                break;
            case R.id.tvSure:
                listener.onOk();
                break;
        }
    }

    /**
     * A separate interface from View.OnClickListener, so the owner decides what confirm and cancel
     * do.
     */
    public interface OnClickListener{
        void onCancel();
        void onOk();
    }
}
