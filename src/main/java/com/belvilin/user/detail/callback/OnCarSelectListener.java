package com.belvilin.user.detail.callback;

import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.city.Business;

public interface OnCarSelectListener {
    /**
     * Receives the chosen car, the pay type, the chosen business and the chosen loan id.
     */
    void onCarSelect(CarListBean bean, String payType, Business business, String loanId);
}
