/*
 * Every read and write goes through the private "crm" SharedPreferences file. Getters fall back to
 * "" for strings and -1 for ints unless another default is given. Writes use commit, which saves
 * synchronously on the calling thread.
 */
package com.crm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "crm";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putMap(Context context, Map<String, String> map) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// All entries go into one editor and one commit, so they are saved together.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
