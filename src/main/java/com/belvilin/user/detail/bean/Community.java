/*
 * Holder of one article's id, title, summary and cover, filled from the reply and read through
 * getters only.
 */
package com.belvilin.user.detail.bean;

import java.io.Serializable;

/**
 * One article of the deal record tab. Serializable because DealRecordFragment keeps the list in
 * ACache.
 */
public class Community implements Serializable {

    /**
     * Fixed, so cached lists still read back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String summary;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }
}
