/*
 * Colour entry whose id, name and code are read from the reply, while the two flags are toggled by
 * the screen. select starts false, so no colour is chosen until a setter marks one.
 */
package com.belvilin.user.detail.bean;

/**
 * One exterior or interior colour of the car detail. code is the hex colour without '#'. select
 * and canSelect are screen state, not read from the reply: canSelect starts true (the no-arg
 * constructor runs the initialiser when Gson builds the object).
 */
public class DetailColor {

    private String id;
    private String name;
    private String code;
    private boolean select;
    private boolean canSelect = true;

    public DetailColor() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Setters exist only for the two screen flags; the reply fields cannot change after parsing.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }
}
