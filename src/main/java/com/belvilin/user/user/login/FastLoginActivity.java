/*
 * Sets up the fast-login screen: the activity_fast_login layout, a title bar showing login_title,
 * and back handling that hides the keyboard and finishes the activity.
 */
package com.belvilin.user.user.login;

import android.os.Bundle;
import android.view.View;

import com.belvilin.bundle.util.InputMethodUtil;
import com.belvilin.user.R;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;

public class FastLoginActivity extends BaseTitlebarActivity implements View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_fast_login;

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.login_title);
    }

    @Override
    protected void onLeftClick() {
        // The keyboard is hidden before finish() so it does not stay up over the screen that is
        // shown next.
        InputMethodUtil.hideForceInputMethod(this);
        finish();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onPause() {
        // Hidden before super.onPause() so the keyboard is not left open while the screen is in
        // the background.
        InputMethodUtil.hideForceInputMethod(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
