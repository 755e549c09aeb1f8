/*
 * Mutable group filled through setters; unlike InConfig it takes no constructor arguments, so name
 * and inConfigList stay null until set, and the list is stored by reference.
 */
package com.belvilin.user.detail.bean;

import java.util.List;

/**
 * One group of the configuration table: its name and its parameters.
 */
public class OutConfig {

    private String name;
    private List<InConfig> inConfigList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InConfig> getInConfigList() {
        return inConfigList;
    }

    public void setInConfigList(List<InConfig> inConfigList) {
        this.inConfigList = inConfigList;
    }
}
