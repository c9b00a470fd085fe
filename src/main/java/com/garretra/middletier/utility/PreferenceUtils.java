/*
 * Thin get and put layer for strings in the app's default SharedPreferences. Every read goes
 * through the getString that takes a default, which is null when the caller gives none. Every
 * write goes through putString, and the other methods are aliases with no behaviour of their own.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values in the app's default SharedPreferences; the other names are aliases.
 */
public class PreferenceUtils {

	public static SharedPreferences getPreferences(Context context) {
		// Fetched on each call; this class caches nothing.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The stored value, or null when absent. */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		// SharedPreferences throws ClassCastException if the key holds a value that is not a
		// string.
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a getString that
		// follows already sees the value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static String getPreference(Context context, String key) {
		return getString(context, key);
	}

	public static String getValue(Context context, String key) {
		return getString(context, key);
	}

	public static String getStringOrDefault(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static String getPreferenceWithDefault(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static String getValueOrDefault(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static String loadPreference(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static void setPreference(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void putValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void savePreference(Context context, String key, String value) {
		putString(context, key, value);
	}
}
