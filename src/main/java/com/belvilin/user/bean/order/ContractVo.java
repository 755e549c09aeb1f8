/*
 * A read-only contract summary that Gson fills. BuyCarContract shows each value next to its amount
 * in words.
 */
package com.belvilin.user.bean.order;

/**
 * Contract summary shown by BuyCarContract. Every amount is text, each with its amount in words
 * (the *_to_rmb fields).
 */
public class ContractVo {

    /**
     * The nested car details of the contract.
     */
    private ContractCarVO car;
    private String out_color;
    private String in_color;
    private String freight;
    /**
     * Filled by the reply next to freight; nothing here computes it.
     */
    private String freight_to_rmb;
    private String total_money;
    private String total_money_to_rmb;
    private String deposit;
    private String deposit_to_rmb;

    public ContractCarVO getCar() {
        return car;
    }

    public String getOut_color() {
        return out_color;
    }

    public String getIn_color() {
        return in_color;
    }

    public String getFreight() {
        return freight;
    }

    public String getFreight_to_rmb() {
        return freight_to_rmb;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getTotal_money_to_rmb() {
        return total_money_to_rmb;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDeposit_to_rmb() {
        return deposit_to_rmb;
    }
}
