/*
 * A NavigButton whose layout holds a round image and whose image border color follows the checked
 * state, taken from ThemeManager's current colors. init is overridden to inflate the circle
 * layout, so the base constructors read their attributes into that layout.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;

public class NavigButtonCircle extends NavigButton{

	public NavigButtonCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NavigButtonCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NavigButtonCircle(Context context) {
		super(context);
	}
	
	/**
	 * Runs from the base constructors and must set view, img, remind and text; img must be a
	 * CircleImage for the cast in setChecked.
	 */
	@Override
	protected void init(Context context) {
		this.context = context;
		this.checked = false;
        view = View.inflate(context, R.layout.view_navig_button_circle, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        img =  findViewById(R.id.img);
        remind =  findViewById(R.id.remind);
        text =  findViewById(R.id.text);
	}
	
	/**
	 * The base call sets icon, label and opacity first; ThemeManager.ct must be set by then.
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		((CircleImage)img).setBorderColor(checked?
				ThemeManager.ct.circleAvatarBorderSelected:
					ThemeManager.ct.circleAvatarBorder);
	}
}
