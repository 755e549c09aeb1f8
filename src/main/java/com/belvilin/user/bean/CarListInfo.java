/*
 * The Gson target for one search page; data is null rather than empty when the key is missing.
 */
package com.belvilin.user.bean;

import java.util.List;

/**
 * One page of the car search; data holds the cars of the page.
 */
public class CarListInfo {

    private List<Car> data;

    public List<Car> getData() {
        return data;
    }
}
