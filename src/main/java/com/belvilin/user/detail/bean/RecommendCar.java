/*
 * Read-only holder of one recommended car as the reply gives it. Every field is a string with no
 * initialiser, so an absent key reads as null, and prices need parsing before use.
 */
package com.belvilin.user.detail.bean;

/**
 * One recommended car of the car detail. typeid opens its detail; channel "2" marks an imported
 * car. Prices are text.
 */
public class RecommendCar {

    private String typeid;
    private String title;
    private String image_src;
    private String channel;
    private String sale_price;
    private String market_price;

    public String getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_src() {
        return image_src;
    }

    public String getChannel() {
        return channel;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getMarket_price() {
        return market_price;
    }
}
