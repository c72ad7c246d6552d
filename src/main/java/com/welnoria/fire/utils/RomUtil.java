/*
 * Tells vendor ROMs apart by the system properties that only they set.
 */
package com.welnoria.fire.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Each check is true only when the vendor's property reads back non-empty. An absent property, or
 * a failed lookup, counts as not being that ROM.
 */
public final class RomUtil {

	private RomUtil() {
	}

	public static boolean isEmui() {
		return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
	}

	public static boolean isMiui() {
		return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
	}

	public static boolean isOppo() {
		return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
	}

	/**
	 * Reads the property through reflection on android.os.SystemProperties.get. Any exception
	 * yields null, which TextUtils.isEmpty treats the same as an empty value.
	 */
	private static String getProp(String name) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			return (String) get.invoke(null, name);
		} catch (Exception e) {
			return null;
		}
	}
}
