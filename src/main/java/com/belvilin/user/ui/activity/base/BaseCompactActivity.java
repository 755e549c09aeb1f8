/*
 * On creation stores the activity itself as both the Context and the Activity field and fetches
 * the client from KqcOkHttpClient.getInstance, so subclasses can use all three fields once
 * super.onCreate has returned.
 */
package com.belvilin.user.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.belvilin.user.api.KqcOkHttpClient;

/**
 * Activity基类
 */
public class BaseCompactActivity extends FragmentActivity {

    protected Context mContext;

    protected KqcOkHttpClient mKqcOkHttpClient;

    protected Activity mActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mKqcOkHttpClient = KqcOkHttpClient.getInstance(this);
    }
}
