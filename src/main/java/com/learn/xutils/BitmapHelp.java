package com.learn.xutils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * One xUtils image loader shared by every screen.
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
