/*
 * Static screen confirming that feedback was sent: it shows its layout under a title bar, with no
 * view setup and no data loading.
 */
package com.belvilin.user.user;

import android.os.Bundle;

import com.belvilin.user.R;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;

public class SucceedFeeaBackActivity extends BaseTitlebarActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_succeed_feea_back;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
        // Uses the fifth entry, index 4, of R.array.mine_main, so that array needs at least five
        // entries.
        setCenterText(getResources().getStringArray(R.array.mine_main)[4]);
    }
}
