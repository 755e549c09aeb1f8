/*
 * Groups a list of Loan options with two lists of strings, firstPays and month_rates. The three
 * lists are independent, and no length match is enforced.
 */
package com.belvilin.user.detail.bean;

import java.util.List;

public class LoanBean {
    private List<Loan> loans;
    private List<String> firstPays;
    private List<String> month_rates;

    public List<Loan> getLoans() {
        return loans;
    }

    public void setLoans(List<Loan> loans) {
        this.loans = loans;
    }

    public List<String> getFirstPays() {
        return firstPays;
    }

    public void setFirstPays(List<String> firstPays) {
        this.firstPays = firstPays;
    }

    public List<String> getMonth_rates() {
        return month_rates;
    }

    public void setMonth_rates(List<String> month_rates) {
        this.month_rates = month_rates;
    }

    @Override
    public String toString() {
        // Loan has no toString, so each loan prints as its class name and hash code, and an unset
        // list prints as null.
        return "LoanBean{" +
                "loans=" + loans +
                ", firstPays=" + firstPays +
                ", month_rates=" + month_rates +
                '}';
    }
}
