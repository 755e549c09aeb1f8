/*
 * Describes one loan option as strings behind getters and setters: an id, a term in months, an
 * initial payment, commission, interest rate, and the first and monthly payment amounts.
 */
package com.belvilin.user.detail.bean;

/**
 * Payment amounts are stored, not computed, so changing month or interest_rate leaves
 * first_pay_money and month_pay_money untouched, and callers must set them together. No toString
 * is overridden, so a Loan prints as its class name and hash code.
 */
public class Loan {
    private String loan_id;
    private String month;
    private String initial_payment;
    private String commission;
    private String interest_rate;
    private String first_pay_money;
    private String month_pay_money;


    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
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

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public void setInterest_rate(String interest_rate) {
        this.interest_rate = interest_rate;
    }

    public String getFirst_pay_money() {
        return first_pay_money;
    }

    public void setFirst_pay_money(String first_pay_money) {
        this.first_pay_money = first_pay_money;
    }

    public String getMonth_pay_money() {
        return month_pay_money;
    }

    public void setMonth_pay_money(String month_pay_money) {
        this.month_pay_money = month_pay_money;
    }
}
