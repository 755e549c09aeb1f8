/*
 * A series record. Gson fills it from the reply, and the constructor builds the extra "any series"
 * entry. It is cached in ACache, which is why it is Serializable.
 */
package com.belvilin.user.bean;

import java.io.Serializable;

/**
 * One car series of a brand. Serializable because BrandsFragment caches the series list in ACache.
 */
public class CategoryRes implements Serializable {

    /**
     * The fixed UID keeps cached entries readable across builds.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * Title of the brand the entry belongs to; only set by the constructor.
     */
    private String brand;

    /**
     * Builds the "any series" entry of a brand: no id, the brand's title and the entry's own title.
     */
    public CategoryRes(String brand, String title) {
        // id stays null for entries built here.
        this.brand = brand;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
