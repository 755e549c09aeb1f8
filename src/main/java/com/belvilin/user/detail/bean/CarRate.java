/*
 * Holds a price, five separate tax or fee amounts and a total price, all as strings, each with a
 * getter and setter. The total is stored as given rather than summed from the other fields, so
 * nothing keeps it equal to the price plus the taxes.
 */
package com.belvilin.user.detail.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing a field makes earlier serialized forms unreadable.
 */
public class CarRate implements Serializable {
    private String price;
    private String pur_tax;
    private String ships_tax;
    private String strong_tax;
    private String license_tax;
    private String business_tax;
    private String total_price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPur_tax() {
        return pur_tax;
    }

    public void setPur_tax(String pur_tax) {
        this.pur_tax = pur_tax;
    }

    public String getShips_tax() {
        return ships_tax;
    }

    public void setShips_tax(String ships_tax) {
        this.ships_tax = ships_tax;
    }

    public String getStrong_tax() {
        return strong_tax;
    }

    public void setStrong_tax(String strong_tax) {
        this.strong_tax = strong_tax;
    }

    public String getLicense_tax() {
        return license_tax;
    }

    public void setLicense_tax(String license_tax) {
        this.license_tax = license_tax;
    }

    public String getBusiness_tax() {
        return business_tax;
    }

    public void setBusiness_tax(String business_tax) {
        this.business_tax = business_tax;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
