/*
 * Immutable pair of label and amount, both kept as the text passed in, with no parsing or checks.
 */
package com.belvilin.user.detail.bean;

/**
 * One row of the cost calculator: a cost's label and its amount.
 */
public class BuyCarCalcer {

    private String key;
    private String value;

    public BuyCarCalcer(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
