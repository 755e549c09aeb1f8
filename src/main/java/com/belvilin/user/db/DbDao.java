/*
 * Stores and reads UserInfo rows through the application's shared mFinalDb, keyed by integer id.
 * saveUserInfoUtil turns a JSON object into a UserInfo with Gson, then saveAndUpdateUser looks up
 * that id and inserts or updates. Every method is static and reaches the database through
 * KQCApplication.mKQCApplication.
 */
package com.belvilin.user.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvilin.user.KQCApplication;
import com.belvilin.user.bean.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Db访问层
 */
public class DbDao {

	public static void saveAndUpdateUser(UserInfo userInfo) {
		String user_id = String.valueOf(userInfo.getId());
		// Looking up first makes a repeated id update the stored row instead of inserting it
		// again.
		UserInfo storedUser = getUserByUserId(user_id);
		if (storedUser == null) {
			saveUser(userInfo);
		} else {
			updateUser(userInfo);
		}
	}

	public static void saveUser(UserInfo user) {
		KQCApplication.mKQCApplication.mFinalDb.save(user);
	}

	public static void updateUser(UserInfo user) {
		KQCApplication.mKQCApplication.mFinalDb.update(user);
	}

	public static void deleteAll() {
		KQCApplication.mKQCApplication.mFinalDb.deleteAll(UserInfo.class);
	}

	public static void delete(Object u) {
		KQCApplication.mKQCApplication.mFinalDb.delete(u);
	}

	public static void deleteById(Class<?> clazz, Object id) {
		KQCApplication.mKQCApplication.mFinalDb.deleteById(clazz, id);
	}

	/**
	 * 根据用户id，选择是否进行更新到本地DB
	 * 
	 * @param lognJSONObj
	 */
	public static UserInfo saveUserInfoUtil(JSONObject lognJSONObj) {
		// Stays null, and nothing is saved, when the JSON object is null.
		UserInfo user = null;
		if (lognJSONObj != null) {
			Gson gson = new Gson();
			String jsonInfo = lognJSONObj.toString();
			if (!TextUtils.isEmpty(jsonInfo)) {
				user = gson.fromJson(jsonInfo, UserInfo.class);
				DbDao.saveAndUpdateUser(user);
			}
		}
		return user;
	}

	public static UserInfo getUserByUserId(String userId) {
		UserInfo user = null;
		if (!TextUtils.isEmpty(userId)) {
			// Integer.valueOf throws NumberFormatException for non-numeric ids; null or empty ids
			// skip the query and return null.
			user = KQCApplication.mKQCApplication.mFinalDb.findById(
					Integer.valueOf(userId), UserInfo.class);
		}
		return user;
	}

	public static List<UserInfo> queryUser() {
		return KQCApplication.mKQCApplication.mFinalDb
				.findAll(UserInfo.class);
	}
}
