/*
 * The Gson target for the order list reply. Orders name their car by car_id, and car_data maps
 * that id text to the car's details, so the screen joins the two.
 */
package com.belvilin.user.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The order list reply: the orders, and the cars they name keyed by the car id as text.
 */
public class MyOrder {

    private List<OrderListBean> order_list;
    /**
     * Look up a car with getCar_id() of an order. An id with no entry gives null.
     */
    private HashMap<String, CarDeatailBean> car_data;

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public HashMap<String, CarDeatailBean> getCar_data() {
        return car_data;
    }

    /**
     * One order. Every value is text, the state code and the amount included.
     */
    public static class OrderListBean {

        private String id;
        private String sn;
        private String car_id;
        private String date_time;
        private String state;
        /**
         * The amount is kept as text and shown as received, with no arithmetic.
         */
        private String amount;

        public String getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getCar_id() {
            return car_id;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getState() {
            return state;
        }

        /**
         * The only setter. It changes the shared object inside order_list in place.
         */
        public void setState(String state) {
            this.state = state;
        }

        public String getAmount() {
            return amount;
        }
    }
}
