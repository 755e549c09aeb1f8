/*
 * A Gson-filled payment option.
 */
package com.belvilin.user.bean;

/**
 * One way to pay. id 1 is Alipay and 2 WeChat Pay; img_src is the logo's URL.
 */
public class PayType {

    /**
     * An int, so compare it directly with 1 or 2.
     */
    private int id;
    private String name;
    private String summary;
    private String img_src;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg_src() {
        return img_src;
    }
}
