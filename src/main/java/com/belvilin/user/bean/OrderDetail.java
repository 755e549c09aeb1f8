/*
 * Holds one order's full record as private String fields plus a nested CarInfoBean, each reached
 * through a getter and setter pair named after its field. It extends BaseResponseData, so it also
 * carries whatever members that type defines. Every scalar value, including money amounts,
 * timestamps, ids and state, is stored as text with no parsing or validation, so callers must
 * convert and null-check before doing arithmetic, comparing times or branching on state. Setters
 * simply overwrite one field; nothing keeps related fields consistent with one another.
 */
package com.belvilin.user.bean;

import com.belvilin.user.api.resp.base.BaseResponseData;
import com.belvilin.user.detail.bean.CarInfoBean;

public class OrderDetail extends BaseResponseData{

    /**
     * Identifiers for the order, its owner and the car are strings, so compare them with equals
     * rather than ==.
     */
    private String id;
    private String sn;
    private String user_id;
    private String car_id;
    /**
     * Buyer name, mobile number, id number and two id image strings (index 0 and 1) are personal
     * details, so take care where they are logged or displayed.
     */
    private String name;
    private String mobile;
    private String id_num;
    private String id_img0;
    private String id_img1;
    /**
     * Delivery and payment fields; pay_type_id and pay_plan_type are plain strings here, so their
     * allowed values are decided outside this class.
     */
    private String shipping;
    private String freight;
    private String pay_type_id;
    private String pay_plan_type;
    private String pay_sn;
    private String pay_note_date;
    private String state;
    private String service_id;
    private String op_id;
    private String op_date;
    /**
     * Record timestamps are plain strings in whatever form they were set; deleted_at, like every
     * field, stays null until it is set.
     */
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String bsy_name;
    private String client_type;
    private String region;
    private String c_remark;
    private String s_remark;
    /**
     * Money fields are text; parse them, for example with BigDecimal, before adding amount and
     * deposit, since concatenating "100" and "20" gives "10020" rather than 120.
     */
    private String amount;
    private String deposit;
    private String loan_id;
    private String car_type_id;
    private String service_number;

    /**
     * This accessor pair sits ahead of the remaining field declarations; Java allows members in
     * any order, so the fields below are still ordinary instance fields.
     */
    public String getService_number() {
        return service_number;
    }

    public void setService_number(String service_number) {
        this.service_number = service_number;
    }

    private String service_name;
    /**
     * order_time and order_unix_time are two separate strings; neither is derived from the other,
     * so setting one leaves the other unchanged.
     */
    private String order_time;
    private String order_unix_time;
    private String out_time;
    private String sever_time;


    /**
     * Loan-plan figures (first_pay, month, initial_payment, month_pay) are stored as text with no
     * link between them; nothing here computes one from another, so callers must parse and combine
     * them themselves.
     */
    private String first_pay;
    private String month;
    private String initial_payment;
    private String month_pay;
    private String car_place;
    /**
     * zh_state is independent of state; updating one through its setter does not touch the other.
     */
    private String zh_state;

    /**
     * Nested car data stays null until set, so check it before reading its members.
     */
    private CarInfoBean car_info;

    /**
     * Returns the held reference itself, so changes made through it show up in this order.
     */
    public CarInfoBean getCar_info() {
        return car_info;
    }

    public void setCar_info(CarInfoBean car_info) {
        this.car_info = car_info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }

    public String getId_img0() {
        return id_img0;
    }

    public void setId_img0(String id_img0) {
        this.id_img0 = id_img0;
    }

    public String getId_img1() {
        return id_img1;
    }

    public void setId_img1(String id_img1) {
        this.id_img1 = id_img1;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(String pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public String getPay_plan_type() {
        return pay_plan_type;
    }

    public void setPay_plan_type(String pay_plan_type) {
        this.pay_plan_type = pay_plan_type;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getPay_note_date() {
        return pay_note_date;
    }

    public void setPay_note_date(String pay_note_date) {
        this.pay_note_date = pay_note_date;
    }

    public String getState() {
        return state;
    }

    /**
     * Overwrites state only; zh_state keeps whatever value it had.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public String getOp_date() {
        return op_date;
    }

    public void setOp_date(String op_date) {
        this.op_date = op_date;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getBsy_name() {
        return bsy_name;
    }

    public void setBsy_name(String bsy_name) {
        this.bsy_name = bsy_name;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getC_remark() {
        return c_remark;
    }

    public void setC_remark(String c_remark) {
        this.c_remark = c_remark;
    }

    public String getS_remark() {
        return s_remark;
    }

    public void setS_remark(String s_remark) {
        this.s_remark = s_remark;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Accepts any string, including null or non-numeric text; no validation or parsing happens
     * here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_unix_time() {
        return order_unix_time;
    }

    public void setOrder_unix_time(String order_unix_time) {
        this.order_unix_time = order_unix_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getSever_time() {
        return sever_time;
    }

    public void setSever_time(String sever_time) {
        this.sever_time = sever_time;
    }

    public String getFirst_pay() {
        return first_pay;
    }

    public void setFirst_pay(String first_pay) {
        this.first_pay = first_pay;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getInitial_payment() {
        return initial_payment;
    }

    public void setInitial_payment(String initial_payment) {
        this.initial_payment = initial_payment;
    }

    public String getMonth_pay() {
        return month_pay;
    }

    public void setMonth_pay(String month_pay) {
        this.month_pay = month_pay;
    }

    public String getCar_place() {
        return car_place;
    }

    public void setCar_place(String car_place) {
        this.car_place = car_place;
    }

    public String getZh_state() {
        return zh_state;
    }

    public void setZh_state(String zh_state) {
        this.zh_state = zh_state;
    }
}
