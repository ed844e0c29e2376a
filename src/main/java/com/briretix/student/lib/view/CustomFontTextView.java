package com.briretix.student.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose font is picked by a style number (MyText.TagFontStyle): 0 is the playful
 * hand-written face of annotation tags.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextStyle(int style) {
        if (style == 0) {
            setTypeface(Typeface.create("casual", Typeface.NORMAL));
        }
    }
}
