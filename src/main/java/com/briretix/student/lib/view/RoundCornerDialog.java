package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * An account notice of up to three lines with an OK button; dismissCnacleBt leaves OK alone.
 */
public class RoundCornerDialog extends Dialog {

    public RoundCornerDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        ((TextView) findViewById(R.id.ok)).setText(R.string.views_know);
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    public void dismissCnacleBt() {
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    public void setFirstLine(String text) {
        ((TextView) findViewById(R.id.content)).setText(text);
    }

    /** The first line as the number of days the account has left. */
    public void setFirstLineNum(int days) {
        setFirstLine(getContext().getString(R.string.views_days_left, days));
    }

    public void setSecondLine(String text) {
        show(R.id.second, text);
    }

    public void setThirdLine(String text) {
        show(R.id.third, text);
    }

    private void show(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
    }
}
