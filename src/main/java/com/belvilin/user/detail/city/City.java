/*
 * A BaseBean that holds its owning Province and the list of Business entries offered under it.
 */
package com.belvilin.user.detail.city;

import java.util.ArrayList;
import java.util.List;

public class City extends BaseBean {

    private Province mProvince;

    private List<Business> saller = new ArrayList<>();

    /**
     * Each new City starts with one default Business of id 0; setSaller replaces the whole list,
     * default entry included.
     */
    public City() {
        saller.add(new Business(0, "自提"));
    }

    public Province getProvince() {
        return mProvince;
    }

    public void setProvince(Province province) {
        this.mProvince = province;
    }

    public List<Business> getSaller() {
        return saller;
    }

    public void setSaller(List<Business> saller) {
        this.saller = saller;
    }

}
