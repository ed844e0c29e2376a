// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with
// a wheel for each shown field of the date (the platform's NumberPicker), cancel and submit.
// Submit hands the chosen date, kept within the range, to OnTimeSelectListener. Only the members
// the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar chosen = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        Context ctx = b.context;
        if (b.date != null) {
            chosen.setTimeInMillis(b.date.getTimeInMillis());
        }
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        FrameLayout root = new FrameLayout(ctx);
        container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(b.bgColor);
        root.addView(container, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = text(ctx, b.cancelText, b.cancelColor, 16);
        TextView title = text(ctx, b.titleText, b.titleColor, b.titleSize);
        TextView submit = text(ctx, b.submitText, b.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        bar.addView(submit);
        container.addView(bar, MATCH_PARENT, WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // Here v is the submit button; the library passes the view given to show(View), which
            // plain show() leaves null.
            b.listener.onTimeSelect(chosen.getTime(), v);
        });

        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            NumberPicker wheel = new NumberPicker(ctx);
            wheel.setWrapSelectorWheel(b.cyclic);
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> {
                chosen.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                keepInRange();
            });
            wheels[i] = wheel;
            row.addView(wheel);
            row.addView(text(ctx, b.labels[i], b.titleColor, 14));
        }
        container.addView(row, MATCH_PARENT, WRAP_CONTENT);
        dialog.setContentView(root, new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        keepInRange();
    }

    private static TextView text(Context ctx, String s, int color, int size) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(size);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }

    /** Clamps the chosen date to the range and shows it on the wheels, with this month's days. */
    private void keepInRange() {
        if (b.startDate != null && chosen.before(b.startDate)) {
            chosen.setTimeInMillis(b.startDate.getTimeInMillis());
        }
        if (b.endDate != null && chosen.after(b.endDate)) {
            chosen.setTimeInMillis(b.endDate.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = chosen.getActualMinimum(field), max = chosen.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                // With no range, the year wheel here runs 100 years either side of the chosen
                // year; the library's default span is fixed start and end years.
                min = b.startDate != null ? b.startDate.get(Calendar.YEAR) : chosen.get(field) - 100;
                max = b.endDate != null ? b.endDate.get(Calendar.YEAR) : chosen.get(field) + 100;
            }
            int shift = field == Calendar.MONTH ? 1 : 0;
            wheels[i].setMinValue(min + shift);
            wheels[i].setMaxValue(max + shift);
            wheels[i].setValue(chosen.get(field) + shift);
        }
    }

    /**
     * Never null here; the library's getDialog gives null unless isDialog(true) was set.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }
}
