/*
 * An immutable car type option whose name is shown in the list.
 */
package com.belvilin.user.bean;

/**
 * One car type choice of the car list; id is sent as the search's cs_type parameter.
 */
public class SelectType {

    private String id;
    private String name;

    public SelectType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
