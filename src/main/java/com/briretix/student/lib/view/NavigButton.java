/*
 * A navigation bar button that inflates an icon, a label and a reminder badge and switches them
 * between a normal and a checked look. The XML constructors call init first, then read styled
 * attributes into the icon pair, label colors and tint colors. Subclasses can swap the layout by
 * overriding init, as long as it sets view, img, remind and text. setChecked then picks a second
 * icon or a tint, sets the label color and dims an unchecked button to 85 percent opacity.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.util.Res;

public class NavigButton extends LinearLayout {
    ImageView img;
    ImageView remind;
    TextView text;
    boolean checked;
    /**
     * 0 hides the label; the attribute defaults to 1.
     */
    int type;

    Context context;
    public View view;

    /**
     * Icon resources, normal at index 0 and checked at index 1; 0 means none.
     */
    int[] res;
    /**
     * Label colors, normal at index 0 and checked at index 1.
     */
    int[] resColor;
    /**
     * Icon tints; white in either one makes setChecked switch icons instead of tinting.
     */
    int imgColor;
    int imgColorP;

    /**
     * init runs before setAttrs because setAttrs writes into the views it finds.
     */
    public NavigButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyle, 0);
        setAttrs(a);
    }

    public NavigButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0);
        setAttrs(a);
    }

    /**
     * An absent label color reads as 0, which is fully transparent; absent tints default to white.
     */
    private void setAttrs(TypedArray a) {
        setText(a.getString(R.styleable.NavigButton_nb_text));
        setImgRes(new int[]{a.getResourceId(R.styleable.NavigButton_nb_img, 0), a.getResourceId(R.styleable.NavigButton_nb_imgChecked, 0)});
        resColor = new int[]{a.getColor(R.styleable.NavigButton_nb_textColor, 0), a.getColor(R.styleable.NavigButton_nb_textColorChecked, 0)};
        imgColor = a.getColor(R.styleable.NavigButton_nb_imgColor, Color.WHITE);
        imgColorP = a.getColor(R.styleable.NavigButton_nb_imgColorChecked, Color.WHITE);
        type = a.getInt(R.styleable.NavigButton_nb_type, 1);
        // Applies the label color for the current state, as setChecked has not run yet.
        text.setTextColor(checked ? resColor[1] : resColor[0]);
        float size = a.getDimension(R.styleable.NavigButton_nb_textSize, 0);
        // A missing size gives 12 sp; a given size is applied in px as read.
        if (size == 0) {
            text.setTextSize(12);
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (type == 0) {
            text.setVisibility(View.GONE);
        }
        boolean smallImg = a.getBoolean(R.styleable.NavigButton_nb_smallImg, false);
        // Small icon: 25 dp square with no padding; img must sit in a RelativeLayout.
        if (smallImg) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width = Res.dp2px(context, 25);
            layoutParams.height = Res.dp2px(context, 25);
            img.setLayoutParams(layoutParams);
            img.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Built this way, res stays null, so setImgRes must run before setChecked. The label keeps its
     * own color in both states until changeThemeColor, and the icon switches between the two
     * resources, as the XML constructors do when no tint is given.
     */
    public NavigButton(Context context) {
        super(context);
        init(context);
        resColor = new int[]{text.getCurrentTextColor(), text.getCurrentTextColor()};
        imgColor = imgColorP = Color.WHITE;
    }

    /**
     * Adds the inflated layout filling this LinearLayout, then finds the icon, badge and label
     * inside it.
     */
    protected void init(Context context) {
        this.context = context;
        this.checked = false;
        view = View.inflate(context, R.layout.view_navig_button, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        img = findViewById(R.id.img);
        remind = findViewById(R.id.remind);
        text = findViewById(R.id.text);
        Log.d("Theme", "init");
    }


    public ImageView getImg() {
        return img;
    }

    public void showNews(boolean show) {
        remind.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * Needs res set. Example: a red normal tint and a white checked tint include white, so the
     * icons switch; if res[1] is 0, the icon is left as it was.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // A white or absent tint makes the icon switch between two resources. Otherwise res[0] is
        // tinted.
        if (imgColorP == Color.WHITE || imgColor == Color.WHITE) {
            if (res.length > 1 && res[1] != 0) {
                img.setImageResource(checked ? res[1] : res[0]);
            }
        } else {
            img.setImageResource(res[0]);
            img.setColorFilter(checked ? imgColorP : imgColor);
        }
        text.setTextColor(checked ? resColor[1] : resColor[0]);
        // Activated state lets state-list drawables in the layout follow the check.
        view.setActivated(checked);
        if (checked) {
            img.setAlpha(1f);
            text.setAlpha(1f);
        } else {
            img.setAlpha(0.85f);
            text.setAlpha(0.85f);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setText(String str) {
        text.setText(str);
    }

    public void hideText() {
        text.setVisibility(View.GONE);
    }

    /**
     * Needs at least two entries, since the checked index may be read, and refreshes the icon for
     * the current state.
     */
    public void setImgRes(int[] res) {
        this.res = res;
        img.setImageResource(checked ? res[1] : res[0]);

    }

    /**
     * Shows or hides the badge and moves it 24 dp left with a 5 dp top margin; remind must sit in
     * a RelativeLayout.
     */
    public void showNews2(boolean show) {
        remind.setVisibility(show ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remind.getLayoutParams();
        params.leftMargin = 0 - Res.dp2px(context, 24);
        params.topMargin = Res.dp2px(context, 5);
        remind.setLayoutParams(params);
    }


    /**
     * Only stores the colors; the label keeps its current color until the next setChecked.
     */
    public void changeThemeColor(int normalColor,int checkedColor){
        resColor[1]=checkedColor;
        resColor[0]=normalColor;
    }

}
