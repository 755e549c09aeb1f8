/*
 * A Gson-filled brand record whose field names match the JSON keys, cached whole in ACache.
 */
package com.belvilin.user.bean;

import java.io.Serializable;

/**
 * One car brand from the brand list. Serializable because BrandsFragment keeps the whole list in
 * ACache. alpha_pinyin is the initial letter the list is grouped by.
 */
public class Category implements Serializable {

    /**
     * The fixed UID keeps cached lists readable after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String alpha_pinyin;
    private String image_src;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlpha_pinyin() {
        return alpha_pinyin;
    }

    public String getImage_src() {
        return image_src;
    }
}
