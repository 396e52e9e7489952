/*
 * Holds one expense line as three strings: a time, a content text and a money amount.
 */
package com.crm.entity;

public class ReviewDispatchListExpendableBean {
    private String expense_time;
    private String expense_content;
    /**
     * The amount is text, so it must be parsed, for example with new BigDecimal, before any sum;
     * blank or non-numeric text makes that parse throw.
     */
    private String expense_money;

    public String getExpense_time() {
        return expense_time;
    }

    public void setExpense_time(String expense_time) {
        this.expense_time = expense_time;
    }

    public String getExpense_content() {
        return expense_content;
    }

    public void setExpense_content(String expense_content) {
        this.expense_content = expense_content;
    }

    public String getExpense_money() {
        return expense_money;
    }

    public void setExpense_money(String expense_money) {
        this.expense_money = expense_money;
    }
}
