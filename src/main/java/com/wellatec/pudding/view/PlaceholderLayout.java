/*
 * Plain RelativeLayout subclass that adds no behavior of its own. Its three constructors only pass
 * their arguments to the parent, and the private setup method is empty and never called.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {

	public PlaceholderLayout(Context context) {
		super(context);
	}

	public PlaceholderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaceholderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void setup(){
		
	}
}
