/*
 * Holds a single URL string, yzm_url, with a plain getter and setter.
 */
package com.belvilin.user.detail.bean;

public class Yzm {

    private String yzm_url;

    public String getYzm_url() {
        return yzm_url;
    }

    public void setYzm_url(String yzm_url) {
        this.yzm_url = yzm_url;
    }
}
