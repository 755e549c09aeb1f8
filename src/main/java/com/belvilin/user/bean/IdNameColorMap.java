/*
 * A plain holder for a colour's id, display name and code, all strings. Its getters and setters
 * keep the fields' m prefix in their names and store values as given, without checks.
 */
package com.belvilin.user.bean;

public class IdNameColorMap {
    String mColorId;
    String mColorName;
    String mColorCode;

    public String getmColorCode() {
        return mColorCode;
    }

    public String getmColorId() {
        return mColorId;
    }

    public String getmColorName() {
        return mColorName;
    }

    public void setmColorCode(String mColorCode) {
        this.mColorCode = mColorCode;
    }

    public void setmColorId(String mColorId) {
        this.mColorId = mColorId;
    }

    public void setmColorName(String mColorName) {
        this.mColorName = mColorName;
    }
}
