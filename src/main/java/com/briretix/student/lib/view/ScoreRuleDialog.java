/*
 * Reuses the shared text dialog layout, with a title and a single OK button that closes it. set
 * fills the message lines from four caller-given strings.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * The rules of the points: one line each for homework, questions, watching and evaluating.
 */
public class ScoreRuleDialog extends Dialog {

    public ScoreRuleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.views_score_rule_title);
        title.setVisibility(View.VISIBLE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.ok);
        ok.setText(R.string.views_know);
        ok.setOnClickListener(v -> dismiss());
    }

    public void set(String homework, String ask, String watch, String evaluate) {
        ((TextView) findViewById(R.id.content)).setText(homework + "\n" + ask);
        TextView second = findViewById(R.id.second);
        second.setText(watch);
        second.setVisibility(View.VISIBLE);
        TextView third = findViewById(R.id.third);
        third.setText(evaluate);
        third.setVisibility(View.VISIBLE);
    }
}
