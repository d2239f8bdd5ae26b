package com.lannevan.lib.ui.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	/**
	 * Measures a view that is not laid out yet, so getMeasuredWidth/Height are valid: a fixed
	 * layout width or height is kept, anything else is measured unbounded.
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		if (lp != null && lp.width > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
		}
		if (lp != null && lp.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		}
		view.measure(widthSpec, heightSpec);
	}
}
