package com.belvilin.user.detail.callback;

/**
 * Notified when a loan option is picked, with its type, id and name.
 */
public interface LoanCallback {
    void onLoanSelect(int type, int id, String name);
}
