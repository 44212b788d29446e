/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating. The
 * float overload reads and logs the density on every call, while the int overload reads it once
 * and reuses the cached value.
 */
package com.VELDALIA.listen.account;

import android.content.Context;

import app.log.LogUtil;

public class DensityUtils {
	
	private static float cachedDensity = 0;

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue){
		float density = context.getResources().getDisplayMetrics().density;
		LogUtil.error("density", density+"");
		return (int) (dpValue*density+0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, int dpValue){
	    // The density is read only while the cache is unset. For example, 10 dp at density 1.5
	    // gives 15.5, which truncates to 15 px.
	    if (cachedDensity <= 0) {
	        cachedDensity = context.getResources().getDisplayMetrics().density;
	    }
	    return (int) ((dpValue)*cachedDensity+0.5f);
	}
}
