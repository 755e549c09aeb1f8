/*
 * A BaseBean that holds its list of City entries, a stored index, and the one City currently
 * expanded.
 */
package com.belvilin.user.detail.city;

import java.util.List;

public class Province extends BaseBean {

    private City mCurExpandedCity = null;//当前点中并展开显示内嵌RecyclerView的城市

    public City getCurExpandedCity() {
        return mCurExpandedCity;
    }

    public void setCurExpandedCity(City curExpandedCity) {
        mCurExpandedCity = curExpandedCity;
    }

    /**
     * Stored as given; nothing here derives it or checks its range.
     */
    private int mProvinceIndex;

    /**
     * Left unset, so getCity returns null until setCity is called.
     */
    private List<City> city;

    public int getProvinceIndex() {
        return mProvinceIndex;
    }


    public void setProvinceIndex(int provinceIndex) {
        mProvinceIndex = provinceIndex;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

}
