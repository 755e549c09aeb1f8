/*
 * Flat data holder for a generated order, extending BaseResponseData, with only getters and
 * setters. It carries the car description (title, image and page address, place, colors as
 * code-and-name pairs, a free-form attribute) alongside payment figures: deposit, sale price, fee,
 * total, first and monthly payments, initial payment and term. No field is derived from another,
 * and every setter stores its argument as given, so totals and instalments must already agree when
 * they are set.
 */
package com.belvilin.user.bean.pay;

import com.belvilin.user.api.resp.base.BaseResponseData;
import com.belvilin.user.detail.bean.Extra;

/**
 * 账单生成
 */
public class OrderGen extends BaseResponseData {

    /**
     * Money values use mixed types: deposit and sale_price are String, fee and the instalment
     * fields are int, and total_fee is double; converting between them is left to callers.
     */
    private String deposit;
    /**
     * Nested Extra object; it stays null until setExtra is called.
     */
    private Extra extra;
    private int id;
    private String title;
    private int channel;
    /**
     * Each color is a pair of strings, a code and a name, kept in separate fields with no link
     * enforced between them.
     */
    private String out_color_code;
    private String out_color_name;
    private String in_color_code;
    private String in_color_name;
    /**
     * Declared as Object, so it holds whatever value was assigned; readers must check its runtime
     * type before casting.
     */
    private Object attr_name;
    private String sale_price;
    private String image_src;
    private String car_url;
    /**
     * A whole-number int, unlike total_fee, so a fractional part cannot be stored here.
     */
    private int fee;
    private String car_place;
    /**
     * The only double field; as binary floating point it cannot hold a value such as 0.1 exactly.
     */
    private double total_fee;
    private int first_pay;
    private int month_pay;
    private int initial_payment;
    /**
     * Plain int with no range check, so setMonth stores zero or negative values unchanged.
     */
    private int month;

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getOut_color_code() {
        return out_color_code;
    }

    public void setOut_color_code(String out_color_code) {
        this.out_color_code = out_color_code;
    }

    public String getOut_color_name() {
        return out_color_name;
    }

    public void setOut_color_name(String out_color_name) {
        this.out_color_name = out_color_name;
    }

    public String getIn_color_code() {
        return in_color_code;
    }

    public void setIn_color_code(String in_color_code) {
        this.in_color_code = in_color_code;
    }

    public String getIn_color_name() {
        return in_color_name;
    }

    public void setIn_color_name(String in_color_name) {
        this.in_color_name = in_color_name;
    }

    public Object getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(Object attr_name) {
        this.attr_name = attr_name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getImage_src() {
        return image_src;
    }

    public void setImage_src(String image_src) {
        this.image_src = image_src;
    }

    public String getCar_url() {
        return car_url;
    }

    public void setCar_url(String car_url) {
        this.car_url = car_url;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getCar_place() {
        return car_place;
    }

    public void setCar_place(String car_place) {
        this.car_place = car_place;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public int getFirst_pay() {
        return first_pay;
    }

    public void setFirst_pay(int first_pay) {
        this.first_pay = first_pay;
    }

    public int getMonth_pay() {
        return month_pay;
    }

    public void setMonth_pay(int month_pay) {
        this.month_pay = month_pay;
    }

    public int getInitial_payment() {
        return initial_payment;
    }

    public void setInitial_payment(int initial_payment) {
        this.initial_payment = initial_payment;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
