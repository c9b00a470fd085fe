package com.garretra.middletier.resources;

import android.content.Context;

/**
 * App-wide access to string resources; the Application calls init once.
 */
public class ResourceStrings {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}
}
