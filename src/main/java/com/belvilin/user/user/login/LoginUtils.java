/*
 * Keeps the stored session in step with login. loginIn saves the user through DbDao, sets the
 * login flag and stores the user id. loginOut clears all DbDao data, the user id, the login flag
 * and the access token. A null user only shows login_err.
 */
package com.belvilin.user.user.login;

import android.content.Context;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.utils.SettingUtils;

public class LoginUtils {

    public static void loginOut(Context context){
        DbDao.deleteAll();
        SettingUtils.setCurUserId(context,"");
        SettingUtils.setIsLogin(context,false);
        SettingUtils.setAccessToken(context,"");
    }

    public static void loginIn(UserInfo user,Context context){
        if(user == null){
            ToastUtils.toast(context, R.string.login_err);
        }else{
            DbDao.saveAndUpdateUser(user);
            SettingUtils.setIsLogin(context,true);
            SettingUtils.setCurUserId(context, user.getId());
        }
    }
}
