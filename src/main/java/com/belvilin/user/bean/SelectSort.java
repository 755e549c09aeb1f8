/*
 * An immutable sort option.
 */
package com.belvilin.user.bean;

/**
 * One sort choice of the car list, built from the select_sort_* arrays. type and desc are sent as
 * the search's sort parameters.
 */
public class SelectSort {

    private String name;
    private String type;
    private String desc;

    /**
     * The values are stored as given, without checks.
     */
    public SelectSort(String name, String type, String desc) {
        this.name = name;
        this.type = type;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
