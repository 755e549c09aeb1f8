/*
 * Shows a fixed payment-success screen, titled with the pay_status_success string, that reads no
 * intent data. Its only setup places a phone icon to the left of the pay_status_phone text.
 */
package com.belvilin.user.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.pay.utils.DrawableUtil;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;

public class PayStatusActivity extends BaseTitlebarActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_status;
    }

    @Override
    protected void initViews() {
        TextView payStatusPhone = (TextView) findViewById(R.id.pay_status_phone);
        DrawableUtil.setDrawableForTextViewLeft(this, R.mipmap.phone_org, payStatusPhone, 18, 22);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.pay_status_success);
    }

}
