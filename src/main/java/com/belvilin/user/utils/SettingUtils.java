/*
 * Reads and writes app settings through PreferenceUtil, with one getter and setter pair per key,
 * so callers share state only through the stored values. Each getter supplies its own default for
 * a missing key: guide, isLogin and updateUserInfo fall back to false, voice and sms to true,
 * userId, paySource and token to an empty string, and listPos to -1.
 */
package com.belvilin.user.utils;

import android.content.Context;

import com.belvilin.bundle.util.PreferenceUtil;

public class SettingUtils {
	public final static void setIsGuide(Context context, boolean isGuide) {
		PreferenceUtil.setSettingBool(context, "guide", isGuide);
	}
	
	public final static boolean getIsGuide(Context context) {
		return PreferenceUtil.getSettingBool(context, "guide", false);
	}
	
	public final static void setIsLogin(Context context, boolean isLogin) {
		PreferenceUtil.setSettingBool(context, "isLogin", isLogin);
	}
	
	public final static boolean getIsLogin(Context context) {
		return PreferenceUtil.getSettingBool(context, "isLogin", false);
	}
	
	public final static void setVoice(Context context, boolean voice) {
		PreferenceUtil.setSettingBool(context, "voice", voice);
	}
	
	public final static boolean getVoice(Context context) {
		return PreferenceUtil.getSettingBool(context, "voice", true);
	}
	
	public final static void setSms(Context context, boolean sms) {
		PreferenceUtil.setSettingBool(context, "sms", sms);
	}
	
	public final static boolean getSms(Context context) {
		return PreferenceUtil.getSettingBool(context, "sms", true);
	}
	
	/**
	 * Hands back whatever boolean PreferenceUtil.setSettingStr returns, while the other string
	 * setters drop that result.
	 */
	public final static boolean setCurUserId(Context context, String userId) {
		return PreferenceUtil.setSettingStr(context, "userId", userId);
	}
	
	public final static String getCurUserId(Context context) {
		return PreferenceUtil.getSettingStr(context, "userId", "");
	}
	
	/**
	 * Reads the same "updateUserInfo" key that setIsUpdateUserInfo writes, even though the two
	 * method names differ slightly.
	 */
	public final static boolean getIsUpdatedUserInfo(Context context) {
		return PreferenceUtil.getSettingBool(context, "updateUserInfo", false);
	}
	
	public final static void setIsUpdateUserInfo(Context context,
			boolean isUpdate) {
		PreferenceUtil.setSettingBool(context, "updateUserInfo", isUpdate);
	}
	
	public static void setPaySource(Context context, String paySource) {
		PreferenceUtil.setSettingStr(context, "paySource", paySource);
	}
	
	public static String getPaySource(Context context) {
		return PreferenceUtil.getSettingStr(context, "paySource", "");
	}
	
	/**
	 * Returns -1 when no position has been stored, so callers can tell "nothing pending" apart
	 * from position 0.
	 */
	public static int getOrderListUpdatePos(Context context) {
		return PreferenceUtil.getSettingInt(context, "listPos", -1);
	}
	
	public static void setOrderListUpdatePos(Context context, int updatePos) {
		PreferenceUtil.setSettingInt(context, "listPos", updatePos);
	}
	
	public static String getAccessToken(Context context) {
		return PreferenceUtil.getSettingStr(context, "token", "");
	}
	
	public static void setAccessToken(Context context, String token) {
		PreferenceUtil.setSettingStr(context, "token", token);
	}
}
