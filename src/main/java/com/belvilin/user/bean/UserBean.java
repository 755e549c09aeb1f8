/*
 * A user record that the afinal ORM maps onto the userInfo table, also used as an ordinary bean
 * with one getter and one setter per field. Every field is a String, including balance, points,
 * sex and the dates, so callers must parse any number or date themselves. The accessors store and
 * return values exactly as given, with no checks or conversion, and an unset field reads as null.
 */
package com.belvilin.user.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The rows are stored under the name given here, not under the class name. Renaming the class does
 * not rename the table.
 */
@Table(name = "userInfo")
public class UserBean {
    /**
     * user_id is the primary key, stored in a column named userId rather than after the field. Raw
     * SQL against this table must use userId.
     */
    @Id(column = "userId")
    private String user_id;
    private String user_ctype;
    private String user_passwd;
    private String user_openid;
    /**
     * Balance is text. Parse it before doing arithmetic, e.g. "12.5" plus "1" as strings gives
     * "12.51", and parsing an empty or null value fails.
     */
    private String user_balance;
    private String user_name;
    private String user_mobile;
    private String user_nick;
    private String user_sex;
    private String user_prov;
    private String user_city;
    private String user_email;
    /**
     * Points are text too and need the same parsing as balance before they are added or compared.
     */
    private String user_points;
    /**
     * Log date and adate are text as received; this class fixes no format for them.
     */
    private String user_logdate;
    private String user_salt;
    private String user_bd_source;
    private String user_bd_unit;
    private String user_bd_kw;
    private String user_bd_plan;
    private String adate;
    /**
     * Status is a string, so compare it with equals rather than ==, or equal text can fail to
     * match.
     */
    private String user_status;
    private String user_sale_openid;

    public String getAdate() {
        return adate;
    }

    public String getUser_balance() {
        return user_balance;
    }

    public String getUser_bd_kw() {
        return user_bd_kw;
    }

    public String getUser_bd_plan() {
        return user_bd_plan;
    }

    public String getUser_bd_source() {
        return user_bd_source;
    }

    public String getUser_bd_unit() {
        return user_bd_unit;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_ctype() {
        return user_ctype;
    }

    public String getUser_email() {
        return user_email;
    }

    /**
     * Returns the key value, which is null until setUser_id or a load fills it.
     */
    public String getUser_id() {
        return user_id;
    }

    public String getUser_logdate() {
        return user_logdate;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_openid() {
        return user_openid;
    }

    public String getUser_passwd() {
        return user_passwd;
    }

    public String getUser_points() {
        return user_points;
    }

    public String getUser_prov() {
        return user_prov;
    }

    public String getUser_sale_openid() {
        return user_sale_openid;
    }

    public String getUser_salt() {
        return user_salt;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public void setUser_balance(String user_balance) {
        this.user_balance = user_balance;
    }

    public void setUser_bd_kw(String user_bd_kw) {
        this.user_bd_kw = user_bd_kw;
    }

    public void setUser_bd_plan(String user_bd_plan) {
        this.user_bd_plan = user_bd_plan;
    }

    public void setUser_bd_source(String user_bd_source) {
        this.user_bd_source = user_bd_source;
    }

    public void setUser_bd_unit(String user_bd_unit) {
        this.user_bd_unit = user_bd_unit;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public void setUser_ctype(String user_ctype) {
        this.user_ctype = user_ctype;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Setting this changes the row key that afinal uses for the record.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_logdate(String user_logdate) {
        this.user_logdate = user_logdate;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_openid(String user_openid) {
        this.user_openid = user_openid;
    }

    public void setUser_passwd(String user_passwd) {
        this.user_passwd = user_passwd;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public void setUser_prov(String user_prov) {
        this.user_prov = user_prov;
    }

    public void setUser_sale_openid(String user_sale_openid) {
        this.user_sale_openid = user_sale_openid;
    }

    public void setUser_salt(String user_salt) {
        this.user_salt = user_salt;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }
}
