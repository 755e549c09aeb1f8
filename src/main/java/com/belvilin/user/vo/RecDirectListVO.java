/*
 * Holds one list entry with an id, a second group value, two group names, a name, an album, two
 * prices, a cover and a date. Everything is stored as strings behind plain getters and setters.
 */
package com.belvilin.user.vo;

public class RecDirectListVO {
    private String cds_id;
    private String cds_bsy0_name;
    /**
     * Only the second group keeps both a value, in cds_bsy1, and a name. The first keeps just a
     * name, in cds_bsy0_name.
     */
    private String cds_bsy1_name;
    private String cds_bsy1;
    private String cds_name;
    /**
     * Album and cover are separate strings. Nothing here splits the album into items or ties it to
     * the cover.
     */
    private String cds_album;
    /**
     * The two prices are text, and a missing one reads as null. Parsing an empty string throws
     * NumberFormatException, so callers must check before converting.
     */
    private String cds_price0;
    private String cds_price1;
    private String cds_cover;
    /**
     * The date is text in whatever format it was set; no parsing happens here.
     */
    private String cds_adate;

    public String getCds_adate() {
        return cds_adate;
    }

    public String getCds_album() {
        return cds_album;
    }

    public String getCds_bsy0_name() {
        return cds_bsy0_name;
    }

    public String getCds_bsy1() {
        return cds_bsy1;
    }

    public String getCds_bsy1_name() {
        return cds_bsy1_name;
    }

    public String getCds_cover() {
        return cds_cover;
    }

    public String getCds_id() {
        return cds_id;
    }

    public String getCds_name() {
        return cds_name;
    }

    public String getCds_price0() {
        return cds_price0;
    }

    /**
     * Returns the second price as set, with no fallback to cds_price0 when it is null.
     */
    public String getCds_price1() {
        return cds_price1;
    }

    public void setCds_adate(String cds_adate) {
        this.cds_adate = cds_adate;
    }

    public void setCds_album(String cds_album) {
        this.cds_album = cds_album;
    }

    public void setCds_bsy0_name(String cds_bsy0_name) {
        this.cds_bsy0_name = cds_bsy0_name;
    }

    public void setCds_bsy1(String cds_bsy1) {
        this.cds_bsy1 = cds_bsy1;
    }

    public void setCds_bsy1_name(String cds_bsy1_name) {
        this.cds_bsy1_name = cds_bsy1_name;
    }

    public void setCds_cover(String cds_cover) {
        this.cds_cover = cds_cover;
    }

    public void setCds_id(String cds_id) {
        this.cds_id = cds_id;
    }

    public void setCds_name(String cds_name) {
        this.cds_name = cds_name;
    }

    public void setCds_price0(String cds_price0) {
        this.cds_price0 = cds_price0;
    }

    public void setCds_price1(String cds_price1) {
        this.cds_price1 = cds_price1;
    }

}
