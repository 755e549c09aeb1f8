package com.belvilin.user.order;

/**
 * The single callback receives the hasOrders flag unchanged.
 */
public interface ItemCountListener {
    public void noOrder(boolean hasOrders);
}
