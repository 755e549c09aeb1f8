/*
 * An order record with one String field and one getter and setter for each. It holds order ids,
 * amounts, status flags, region parts, customer details and a distance. The fields are declared in
 * three places, and the last, co_rem_id, comes after its own accessors; Java allows this because
 * field order does not affect access from methods. Every value, amounts and flags included, is
 * text, so callers must convert and compare it themselves. The accessors do no checks, and an
 * unset field reads as null.
 */
package com.belvilin.user.vo;

public class OrderMineVO {
    private String co_bsy2_name;
    private String co_op_adate;
    private String co_release_region;
    /**
     * These five id strings each have their own accessors, and none is checked for presence or
     * format.
     */
    private String co_id;
    private String co_user_id;
    private String co_cds_id;
    private String co_cc_id;
    private String co_op_id;
  // 订单编号
    private String co_sn;

    private String co_dmode;   // 发送方式
    /**
     * co_amount and co_car_amount are stored apart from the deposit and freight. This class
     * computes no total, so callers must parse each string before summing, e.g. "100" plus "20" as
     * strings gives "10020".
     */
    private String co_amount;
    private String co_deposit;    // 定金
    //  运费
    private String co_freight;
    private String co_car_amount;

    /**
     * co_bsy0 to co_bsy2 are three numbered values. A display name is kept only for the third, in
     * co_bsy2_name.
     */
    private String co_bsy0;
    private String co_bsy1;
    private String co_bsy2;
    /**
     * Status and the flag fields below are strings. Compare them with equals, not ==, or equal
     * text can fail to match.
     */
    private String co_status;
    // 退定状态
    private String co_is_refund;
    // 支付类型
    private String co_pay_type;
    // 支付状态
    private String co_pay_status;
    // 是否删除
    private String co_is_del;

    public String getCo_cc_id() {
        return co_cc_id;
    }

    public String getCo_op_adate() {
        return co_op_adate;
    }

    public String getCo_release_region() {
        return co_release_region;
    }

    public String getCo_cds_id() {
        return co_cds_id;
    }

    /**
     * These three numbered region parts are separate from co_release_region above, and nothing
     * here combines them.
     */
    private String co_region0;
    private String co_region1;
    private String co_region2 ;

    private String co_a4s_id ;
    private String co_adate ;
    private String co_addr ;
    /**
     * The customer fields hold text as given. The two image fields are independent, and either may
     * be null.
     */
    private String co_customer_id ;
    private String co_customer_image0 ;
    private String co_customer_image1 ;
    private String co_customer_mobile ;
    private String co_customer_name ;
    /**
     * Distance is text, not a number, and this class sets no unit for it.
     */
    private String co_distance ;

    public String getCo_a4s_id() {
        return co_a4s_id;
    }

    public String getCo_adate() {
        return co_adate;
    }

    public String getCo_addr() {
        return co_addr;
    }

    public String getCo_bsy0() {
        return co_bsy0;
    }

    public String getCo_bsy1() {
        return co_bsy1;
    }

    public String getCo_bsy2() {
        return co_bsy2;
    }

    public String getCo_customer_id() {
        return co_customer_id;
    }

    public String getCo_customer_image0() {
        return co_customer_image0;
    }

    public String getCo_customer_image1() {
        return co_customer_image1;
    }

    public String getCo_customer_mobile() {
        return co_customer_mobile;
    }

    public String getCo_customer_name() {
        return co_customer_name;
    }

    public String getCo_distance() {
        return co_distance;
    }

    /**
     * Setters store the reference as given, including null or empty strings, without trimming.
     */
    public void setCo_distance(String co_distance) {
        this.co_distance = co_distance;
    }

    public void setCo_a4s_id(String co_a4s_id) {
        this.co_a4s_id = co_a4s_id;
    }

    public void setCo_adate(String co_adate) {
        this.co_adate = co_adate;
    }

    public void setCo_addr(String co_addr) {
        this.co_addr = co_addr;
    }

    public void setCo_bsy0(String co_bsy0) {
        this.co_bsy0 = co_bsy0;
    }

    public void setCo_bsy1(String co_bsy1) {
        this.co_bsy1 = co_bsy1;
    }

    public void setCo_bsy2(String co_bsy2) {
        this.co_bsy2 = co_bsy2;
    }

    public void setCo_customer_id(String co_customer_id) {
        this.co_customer_id = co_customer_id;
    }

    public void setCo_customer_image0(String co_customer_image0) {
        this.co_customer_image0 = co_customer_image0;
    }

    public void setCo_customer_image1(String co_customer_image1) {
        this.co_customer_image1 = co_customer_image1;
    }

    public void setCo_customer_mobile(String co_customer_mobile) {
        this.co_customer_mobile = co_customer_mobile;
    }

    public void setCo_customer_name(String co_customer_name) {
        this.co_customer_name = co_customer_name;
    }

    public String getCo_region0() {
        return co_region0;
    }

    public String getCo_region1() {
        return co_region1;
    }

    public String getCo_region2() {
        return co_region2;
    }

    public void setCo_region0(String co_region0) {
        this.co_region0 = co_region0;
    }

    public void setCo_region1(String co_region1) {
        this.co_region1 = co_region1;
    }

    public void setCo_region2(String co_region2) {
        this.co_region2 = co_region2;
    }

    /**
     * Returns the name kept for co_bsy2. It is set on its own, so it may not match co_bsy2.
     */
    public String getCo_bsy2_name() {
        return co_bsy2_name;
    }

    public void setCo_bsy2_name(String co_bsy2_name) {
        this.co_bsy2_name = co_bsy2_name;
    }

    public void setCo_cc_id(String co_cc_id) {
        this.co_cc_id = co_cc_id;
    }

    public void setCo_op_adate(String co_op_adate) {
        this.co_op_adate = co_op_adate;
    }

    public void setCo_release_region(String co_release_region) {
        this.co_release_region = co_release_region;
    }

    public void setCo_cds_id(String co_cds_id) {
        this.co_cds_id = co_cds_id;
    }

    public void setCo_id(String co_id) {
        this.co_id = co_id;
    }

    public String getCo_id() {
        return co_id;
    }

    public void setCo_user_id(String co_user_id) {
        this.co_user_id = co_user_id;
    }

    public void setCo_op_id(String co_op_id) {
        this.co_op_id = co_op_id;
    }

    public String getCo_op_id() {
        return co_op_id;
    }

    public String getCo_user_id() {
        return co_user_id;
    }

    public String getCo_dmode() {
        return co_dmode;
    }

    public void setCo_dmode(String co_dmode) {
        this.co_dmode = co_dmode;
    }

    public String getCo_amount() {
        return co_amount;
    }

    public void setCo_amount(String co_amount) {
        this.co_amount = co_amount;
    }

    public String getCo_deposit() {
        return co_deposit;
    }

    public void setCo_deposit(String co_deposit) {
        this.co_deposit = co_deposit;
    }

    public String getCo_freight() {
        return co_freight;
    }

    public void setCo_freight(String co_freight) {
        this.co_freight = co_freight;
    }

    public String getCo_car_amount() {
        return co_car_amount;
    }

    public void setCo_car_amount(String co_car_amount) {
        this.co_car_amount = co_car_amount;
    }

    public String getCo_status() {
        return co_status;
    }

    public void setCo_status(String co_status) {
        this.co_status = co_status;
    }

    public String getCo_is_refund() {
        return co_is_refund;
    }

    public void setCo_is_refund(String co_is_refund) {
        this.co_is_refund = co_is_refund;
    }

    public String getCo_pay_type() {
        return co_pay_type;
    }

    public void setCo_pay_type(String co_pay_type) {
        this.co_pay_type = co_pay_type;
    }

    public String getCo_pay_status() {
        return co_pay_status;
    }

    public void setCo_pay_status(String co_pay_status) {
        this.co_pay_status = co_pay_status;
    }

    public String getCo_is_del() {
        return co_is_del;
    }

    public void setCo_is_del(String co_is_del) {
        this.co_is_del = co_is_del;
    }


    public String getCo_sn() {
        return co_sn;
    }

    public void setCo_sn(String co_sn) {
        this.co_sn = co_sn;
    }

    /**
     * The backing field is declared below these accessors and starts as null like the others.
     */
    public String getCo_rem_id() {
        return co_rem_id;
    }

    public void setCo_rem_id(String co_rem_id) {
        this.co_rem_id = co_rem_id;
    }

    private String co_rem_id;
}
