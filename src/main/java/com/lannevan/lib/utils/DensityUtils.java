package com.lannevan.lib.utils;

import android.content.Context;

public class DensityUtils {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
