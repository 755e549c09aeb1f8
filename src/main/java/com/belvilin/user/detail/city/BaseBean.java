/*
 * Row model shared by the place lists. id and name are set once; the rest is set through setters
 * by whoever lays out the list. Nothing here keeps the fields consistent with each other, so
 * parent, parentName and parentId are separate values that the builder must set together.
 */
package com.belvilin.user.detail.city;

/**
 * Common part of Province, City and Business: id and name come from the network reply. The rest is
 * the place of the row in RecyclerViewAdapter's flat list: its level (which is also the view
 * type), its parent, its offset among its siblings and their number, and whether it is open.
 */
public class BaseBean {

    private int id;
    private String name;
    private int level;
    private int parentId;
    private int offset;
    private int affiliationListSize;
    private String parentName;
    private BaseBean parent;
    /**
     * Starts false, so every row begins closed until setExpand(true).
     */
    private boolean expand;

    /**
     * Leaves id 0, name null and level 0, which is also the view type the row gets until setLevel
     * is called.
     */
    public BaseBean() {
    }

    public BaseBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getAffiliationListSize() {
        return affiliationListSize;
    }

    public void setAffiliationListSize(int affiliationListSize) {
        this.affiliationListSize = affiliationListSize;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public BaseBean getParent() {
        return parent;
    }

    public void setParent(BaseBean parent) {
        this.parent = parent;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
