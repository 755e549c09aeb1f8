/*
 * Immutable parameter row; key and value are kept as the strings given and are never parsed or
 * checked.
 */
package com.belvilin.user.detail.bean;

/**
 * One parameter of a configuration group: its name and its value.
 */
public class InConfig {

    private String key;
    private String value;

    public InConfig(String key, String value) {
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
