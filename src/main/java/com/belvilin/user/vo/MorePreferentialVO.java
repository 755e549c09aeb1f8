/*
 * Holds one offer entry with an id, a cds id, a cover reference and two prices, all as strings
 * with plain accessors. Its fields match CarHotStyleVO except that it has no name field.
 */
package com.belvilin.user.vo;

public class MorePreferentialVO {
    private String cc_cds_id;
    private String cc_cover;
    /**
     * The prices stay text. Parse them before comparing, since an empty or null value will not
     * convert.
     */
    private String cc_price1;
    private String cc_price;
    private String cc_id;

    public String getCc_cds_id() {
        return cc_cds_id;
    }

    public String getCc_cover() {
        return cc_cover;
    }

    public String getCc_id() {
        return cc_id;
    }

    public String getCc_price() {
        return cc_price;
    }

    public String getCc_price1() {
        return cc_price1;
    }

    public void setCc_cds_id(String cc_cds_id) {
        this.cc_cds_id = cc_cds_id;
    }

    public void setCc_cover(String cc_cover) {
        this.cc_cover = cc_cover;
    }

    public void setCc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    public void setCc_price(String cc_price) {
        this.cc_price = cc_price;
    }

    public void setCc_price1(String cc_price1) {
        this.cc_price1 = cc_price1;
    }

}
