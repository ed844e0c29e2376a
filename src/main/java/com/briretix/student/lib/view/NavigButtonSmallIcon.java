/*
 * A NavigButton that swaps in the small-icon layout by overriding init; all state handling comes
 * from the base class.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.briretix.student.lib.R;

public class NavigButtonSmallIcon extends NavigButton{

	public NavigButtonSmallIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NavigButtonSmallIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NavigButtonSmallIcon(Context context) {
		super(context);
	}
	
	/**
	 * Called from the base constructors and must set the same four views as the base init.
	 */
	@Override
	protected void init(Context context) {
		this.context = context;
		this.checked = false;
        view = View.inflate(context, R.layout.view_navig_button_smallicon, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        img =  findViewById(R.id.img);
        remind =  findViewById(R.id.remind);
        text =  findViewById(R.id.text);
	}

}
