/*
 * A plain holder for one entry with an icon, an id, a name and a list of sales. Each value is set
 * and read through accessors that do no checks.
 */
package com.belvilin.user.bean;

import java.util.List;

public class RecDirctBean {
    private String bsy_icon;
    private String bsy_id;
    private String bsy_name;
    /**
     * This is a raw List, so callers must cast its elements. No element type is enforced, and it
     * reads as null until set.
     */
    private List sales;

    public String getBsy_icon() {
        return bsy_icon;
    }

    public String getBsy_id() {
        return bsy_id;
    }

    public String getBsy_name() {
        return bsy_name;
    }

    public List getSales() {
        return sales;
    }

    public void setBsy_icon(String bsy_icon) {
        this.bsy_icon = bsy_icon;
    }

    public void setBsy_id(String bsy_id) {
        this.bsy_id = bsy_id;
    }

    public void setBsy_name(String bsy_name) {
        this.bsy_name = bsy_name;
    }

    public void setSales(List sales) {
        this.sales = sales;
    }
}
