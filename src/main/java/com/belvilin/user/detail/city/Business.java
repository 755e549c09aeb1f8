/*
 * A BaseBean id and name plus an integer style value with a plain getter and setter.
 */
package com.belvilin.user.detail.city;

public class Business extends BaseBean {

    public Business(int id, String name) {
        super(id, name);
    }

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
