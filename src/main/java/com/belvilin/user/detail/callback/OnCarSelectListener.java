package com.belvilin.user.detail.callback;

import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.city.Business;

public interface OnCarSelectListener {
    /**
     * Receives the chosen car, its name, the chosen business and a seller name.
     */
    void onCarSelect(CarListBean bean, String name, Business business, String sellName);
}
