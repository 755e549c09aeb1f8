/*
 * Read-only holder of the car detail reply; the snake_case field names are the reply's keys, so
 * renaming a field loses its value. Fields have no initialisers, so a key missing from the reply
 * leaves its field null. The getters return the stored lists themselves, so a caller that changes
 * one changes this object.
 */
package com.belvilin.user.detail.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The car detail reply: the cars of one type (one per colour pair and config), their colours and
 * configs, and the type's summary. stock, sold and every price are text. title, image_src and
 * config are lists whose first entry is the one shown; config entries are JSON text.
 */
public class CarDetail {

    private ArrayList<CarListBean> car_list;
    private List<Extra> extra;
    private List<DetailColor> out_color;
    private List<DetailColor> in_color;
    /**
     * Counts and prices arrive as strings and must be parsed by whoever needs a number; a
     * malformed one fails there, not here.
     */
    private String stock;
    private String sold;
    private String down_price;
    private String sale_price_min;
    private String sale_price_max;
    private List<String> title;
    private List<String> image_src;
    private List<String> config;
    private List<RecommendCar> recommend;

    public ArrayList<CarListBean> getCar_list() {
        return car_list;
    }

    public List<Extra> getExtra() {
        return extra;
    }

    public List<DetailColor> getOut_color() {
        return out_color;
    }

    public List<DetailColor> getIn_color() {
        return in_color;
    }

    public String getStock() {
        return stock;
    }

    public String getSold() {
        return sold;
    }

    public String getDown_price() {
        return down_price;
    }

    public String getSale_price_min() {
        return sale_price_min;
    }

    public String getSale_price_max() {
        return sale_price_max;
    }

    public List<String> getTitle() {
        return title;
    }

    public List<String> getImage_src() {
        return image_src;
    }

    public List<String> getConfig() {
        return config;
    }

    public List<RecommendCar> getRecommend() {
        return recommend;
    }
}
