/*
 * Plain serializable holder for one expense line: its time as a long, the amount as a double, and
 * category and id strings, each read and written only through its getter and setter, with no
 * checks on the values.
 */
package com.crm.mvp.modle;

import java.io.Serializable;

/**
 * One expense line of a claim; sent to the server as JSON.
 */
public class DispatchModle implements Serializable {
    private long expense_time;
    private double money;
    private String cate;
    private String id;

    public long getExpense_time() {
        return expense_time;
    }

    public void setExpense_time(long expense_time) {
        this.expense_time = expense_time;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
