/*
 * Payment plan codes, full payment "1" and loan "2", with their labels and a lookup from code to
 * label.
 */
package com.belvilin.user.order.cst;

public class PayTypeCst {

    /** 全款 */
    public final static String PAY_PLAN_FULL = "1";
    public final static String PAY_PLAN_FULL_STR = "全款";

    /** 贷款 */
    public final static String PAY_PLAN_LOAN = "2";
    public final static String PAY_PLAN_LOAN_STR = "贷款";

    /**
     * Calls equals on the constants, so a null payType is accepted and, like any other unknown
     * code, returns null.
     */
    public static String getPayTypeString(String payType){
        String payTypeString = null;
        if(PAY_PLAN_FULL.equals(payType)){
            payTypeString = PAY_PLAN_FULL_STR;
        }else if (PAY_PLAN_LOAN.equals(payType)){
            payTypeString = PAY_PLAN_LOAN_STR;
        }
        return payTypeString;
    }
}
