package com.belvilin.bundle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 
 * 类名称：PreferenceUtil
 * 类描述：偏好设置的工具类
 *
 */
public final class PreferenceUtil {
	/**
	 * 根据key值获取对应的value值
	 * @param context
	 * @param key
	 * @param defaultval
	 * @return
	 */
	public static int getSettingInt(Context context, String key, int defaultval) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The default applies only when the key is absent. A key stored with another type throws
		// ClassCastException.
		return pref.getInt(key, defaultval);
	}

	/**
	 * 根据key值设置对应的value
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setSettingInt(Context context, String key,
			int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(key, value);
		// commit() writes synchronously and returns whether the write reached disk, blocking the
		// calling thread meanwhile.
		return editor.commit();
	}

	/**
	 * 根据key值获取对应的value值
	 * @param context
	 * @param key
	 * @param defaultval
	 * @return
	 */
	public static String getSettingStr(Context context, String key,
			String defaultval) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Every method here shares the app's default preferences file, so one key name must always
		// keep one type.
		return pref.getString(key, defaultval);
	}

	/**
	 * 根据key值设置对应的value值
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setSettingStr(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		// A null value removes the key, so a later read returns defaultval.
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 根据key值获取对应的value值
	 * @param context
	 * @param key
	 * @param defaultval
	 * @return
	 */
	public static boolean getSettingBool(Context context, String key,
			boolean defaultval) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, defaultval);
	}

	/**
	 * 根据key值设置对应的value值
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setSettingBool(Context context, String key,
			boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/**
	 * 根据key值获取对应的value值
	 * @param context
	 * @param key
	 * @param defaultval
	 * @return
	 */
	public static long getSettingLong(Context context, String key, long defaultval) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A value saved by setSettingInt is not readable here; int and long are distinct types in
		// the store.
		return pref.getLong(key, defaultval);
	}

	/**
	 * 根据key值设置对应的value值
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setSettingLong(Context context, String key,
			long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
}
