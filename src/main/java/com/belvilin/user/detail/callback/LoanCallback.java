package com.belvilin.user.detail.callback;

/**
 * Notified when a loan option is picked, with the chosen first-pay and term indexes and its loan id.
 */
public interface LoanCallback {
    void onLoanSelect(int shoufuIndex, int yearIndex, String loanId);
}
