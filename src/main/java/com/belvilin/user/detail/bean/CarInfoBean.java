/*
 * Holds one car's display data as plain strings: title, channel, exterior and interior colour
 * codes and names, attribute text, sale price, deposit, image source and car link, plus a nested
 * ExtraBean. Every field starts null and changes only through its setter. Nothing is validated,
 * parsed or derived, so each getter returns exactly what was last stored. Unlike CarListBean and
 * CarRate, the class does not implement Serializable.
 */
package com.belvilin.user.detail.bean;

public class CarInfoBean {
    private String id;
    private String title;
    private String channel;
    /**
     * Colour code and colour name are separate fields for both exterior and interior, and nothing
     * ties a code to its name, so a caller that updates one should update the other.
     */
    private String out_color_code;
    private String out_color_name;
    private String in_color_code;
    private String in_color_name;
    private String attr_name;
    /**
     * Price and deposit are kept as text, so any arithmetic needs the caller to parse them and
     * handle null or non-numeric values.
     */
    private String sale_price;
    private String deposit;
    private String image_src;
    private String car_url;
    private ExtraBean extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOut_color_code() {
        return out_color_code;
    }

    public void setOut_color_code(String out_color_code) {
        this.out_color_code = out_color_code;
    }

    public String getOut_color_name() {
        return out_color_name;
    }

    public void setOut_color_name(String out_color_name) {
        this.out_color_name = out_color_name;
    }

    public String getIn_color_code() {
        return in_color_code;
    }

    public void setIn_color_code(String in_color_code) {
        this.in_color_code = in_color_code;
    }

    public String getIn_color_name() {
        return in_color_name;
    }

    public void setIn_color_name(String in_color_name) {
        this.in_color_name = in_color_name;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getImage_src() {
        return image_src;
    }

    public void setImage_src(String image_src) {
        this.image_src = image_src;
    }

    public String getCar_url() {
        return car_url;
    }

    public void setCar_url(String car_url) {
        this.car_url = car_url;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }
}
