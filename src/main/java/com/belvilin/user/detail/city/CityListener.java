/*
 * Callback receiving a chosen Business; CityFragment passes it into RecyclerViewAdapter.
 */
package com.belvilin.user.detail.city;

public interface CityListener {
    void SellerCallback(Business business);
}
