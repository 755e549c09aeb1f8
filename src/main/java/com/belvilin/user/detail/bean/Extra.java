/*
 * Config entry read from the reply; list holds its items and is null when the reply has none,
 * since nothing initialises it.
 */
package com.belvilin.user.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One config of a car (CarListBean.extra_id names it): its name and the items it adds.
 * Serializable because a CarListBean holding it goes into an Intent.
 */
public class Extra implements Serializable {

    /**
     * Fixed, so an Intent's serialized copy reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private List<ExtraListBean> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ExtraListBean> getList() {
        return list;
    }
}
