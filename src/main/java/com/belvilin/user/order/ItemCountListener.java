package com.belvilin.user.order;

/**
 * The single callback receives the isNo flag unchanged.
 */
public interface ItemCountListener {
    public void noOrder(boolean isNo);
}
