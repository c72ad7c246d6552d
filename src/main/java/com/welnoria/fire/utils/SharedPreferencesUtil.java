/*
 * Typed read and write wrappers over one private SharedPreferences file named by spName, so all
 * callers share one key space. Setters write synchronously through commit and ignore its boolean
 * result. Getters return the given default when the key is absent.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	// 保存Sharedfence
	private static final String spName = "cygame";

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            key
	 * @param value
	 *            数值
	 */
	public static void setDataSharedPrefences(Context context, String name, int value) {
		SharedPreferences sp = getSharedPreferences(context);
		// commit blocks until the data is written, so a call on the UI thread waits for the disk
		// write.
		sp.edit().putInt(name, value).commit();
	}

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            key
	 * @param value
	 *            数值
	 */
	public static void setDataSharedPrefences(Context context, String name, String value) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putString(name, value).commit();
	}

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            key
	 * @param value
	 *            数值
	 */
	public static void setDataSharedPrefences(Context context, String name, boolean value) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putBoolean(name, value).commit();
	}

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            key
	 * @param value
	 *            数值
	 */
	public static void setDataSharedPrefences(Context context, String name, Float value) {
		SharedPreferences sp = getSharedPreferences(context);
		// The Float and Long setters unbox their argument, so a null value throws a
		// NullPointerException.
		sp.edit().putFloat(name, value).commit();
	}

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            key
	 * @param value
	 *            数值
	 */
	public static void setDataSharedPrefences(Context context, String name, Long value) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putLong(name, value).commit();
	}

	public static String getSharedPrefencesData(Context context, String name,
			String defaultValue) {
		SharedPreferences sp = getSharedPreferences(context);
		// Reading a key stored under a different type throws ClassCastException from
		// SharedPreferences.
		return sp.getString(name, defaultValue);

	}

	public static int getSharedPrefencesData(Context context, String name, int defaultValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getInt(name, defaultValue);
	}

	public static Long getSharedPrefencesData(Context context, String name,
			Long defaultValue) {
		SharedPreferences sp = getSharedPreferences(context);
		// A null defaultValue is unboxed for getLong and throws, unlike the Float getter below.
		return sp.getLong(name, defaultValue);
	}

	public static Float getSharedPrefencesData(Context context, String name,
			Float defaultValue) {
		SharedPreferences sp = getSharedPreferences(context);
		// A null default becomes 0, so an absent key returns 0.0 rather than null.
		return sp.getFloat(name, defaultValue != null ? defaultValue : 0);
	}

	public static boolean getSharedPrefencesData(Context context, String name,
			boolean defaultValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(name, defaultValue);
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		// Every helper goes through here, so all reads and writes hit the same file in private
		// mode.
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

}
