/*
 * Plain data holder for one car entry, with no logic of its own: a title, exterior and interior
 * colors as int codes, a configuration id and two prices held as text, each read and written
 * through a matching getter and setter.
 */
package com.belvilin.user.bean.order;

public class ContractCarVO {

    private String title;
    private int out_color;
    private int in_color;
    /**
     * Both prices stay as String, so no parsing or rounding happens here; callers must parse them
     * before doing arithmetic.
     */
    private String sale_price;
    private int config_id;
    private String sale_price_to_rmb;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOut_color() {
        return out_color;
    }

    public void setOut_color(int out_color) {
        this.out_color = out_color;
    }

    public int getIn_color() {
        return in_color;
    }

    public void setIn_color(int in_color) {
        this.in_color = in_color;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public int getConfig_id() {
        return config_id;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }


    public String getSale_price_to_rmb() {
        return sale_price_to_rmb;
    }

    public void setSale_price_to_rmb(String sale_price_to_rmb) {
        this.sale_price_to_rmb = sale_price_to_rmb;
    }
}
