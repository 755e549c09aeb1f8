/*
 * A mutable car card whose public fields are set by one of three constructors. The constructors
 * share their first six arguments and differ in the seventh, which is either absent, a background
 * id or a string id.
 */
package com.belvilin.user.vo;

public class CarMainVO {
    public String mDis;
    public int mIcon;
    public String mDes;
    public String mCarPrice;
    public String mCarName;
    public int mCarResId;
    /**
     * mCarBg stays -1000 unless the constructor taking bgId runs. Code reading it can compare with
     * -1000 to see whether a background was given.
     */
    public int mCarBg = -1000;

    public CarMainVO(int mCarResId, String mCarName, String mCarPrice,
        String mDes, int mIcon, String mDis) {
        this.mCarResId = mCarResId;
        this.mCarPrice = mCarPrice;
        this.mCarName = mCarName;
        this.mDes = mDes;
        this.mIcon = mIcon;
        this.mDis = mDis;
    }

    public CarMainVO(int mCarResId, String mCarName, String mCarPrice,
        String mDes, int mIcon, String mDis, int bgId) {
        this.mCarResId = mCarResId;
        this.mCarPrice = mCarPrice;
        this.mCarName = mCarName;
        this.mDes = mDes;
        this.mIcon = mIcon;
        this.mDis = mDis;
        this.mCarBg = bgId;
    }

    /**
     * mID is set only by the last constructor and stays null after the other two.
     */
    public String mID;
    public CarMainVO(int mCarResId,String mCarName,String mCarPrice,String mDes,int mIcon,String mDis,String id){
        this.mCarResId = mCarResId;
        this.mCarPrice = mCarPrice;
        this.mCarName = mCarName;
        this.mDes = mDes;
        this.mIcon = mIcon;
        this.mDis = mDis;
        this.mID = id;
    }
}
