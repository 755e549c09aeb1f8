/*
 * The Gson target for one series group; list is null when the group has no list key.
 */
package com.belvilin.user.bean;

import java.util.List;

/**
 * One group of series in the series reply; BrandsFragment flattens the groups into one list.
 */
public class CategoryResList {

    private List<CategoryRes> list;

    public List<CategoryRes> getList() {
        return list;
    }
}
