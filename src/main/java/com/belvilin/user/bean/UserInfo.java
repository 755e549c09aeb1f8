/*
 * One record used both for JSON parsing and as a database row. Field names double as JSON keys and
 * column names, so renaming a field breaks both the parsing and the stored data.
 */
package com.belvilin.user.bean;

import java.io.Serializable;

/**
 * The signed-in user. Gson fills it from the user reply, and it is also the local user table
 * (DbDao): every non-static field is a column and id is the key, so id must be numeric text.
 * Serializable because login hands it back in an Intent.
 */
public class UserInfo implements Serializable {

    /**
     * The fixed UID keeps the Intent extra readable between builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text, but as the table key it must hold digits.
     */
    private String id;
    private String mobile;
    private String user_name;
    private String user_avatar;

    /**
     * The no-argument constructor lets reflection build an empty instance before the fields are
     * filled.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Only the name and avatar have setters; id and mobile come only from a reply or a row.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
}
