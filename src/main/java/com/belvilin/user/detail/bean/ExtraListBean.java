/*
 * Holds one config item's name, set once in the constructor; with no setter it cannot change
 * afterwards.
 */
package com.belvilin.user.detail.bean;

import java.io.Serializable;

/**
 * One item of a config (Extra). Serializable for the same reason as Extra.
 */
public class ExtraListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public ExtraListBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
