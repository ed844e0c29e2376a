/*
 * Reuses the shared text dialog layout. It shows its title and the coupon rules, hides cancel, and
 * relabels OK so that tapping it just closes the dialog.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * The rules of the coupons, closed by its one button.
 */
public class CouponRuleDialog extends Dialog {

    public CouponRuleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.views_coupon_rule_title);
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(R.string.views_coupon_rule);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.ok);
        ok.setText(R.string.views_know);
        ok.setOnClickListener(v -> dismiss());
    }
}
