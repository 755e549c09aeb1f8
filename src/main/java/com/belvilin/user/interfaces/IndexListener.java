/*
 * Callbacks the home page uses to send brand, car-class and search requests to its host.
 */
package com.belvilin.user.interfaces;

public interface IndexListener {
  public void onAllBrand(String carClass);

  public void onBrand(String id, String name);

  public void onSearch();
}
