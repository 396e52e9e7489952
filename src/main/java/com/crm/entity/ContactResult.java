/*
 * Wraps a status code, a customer id and a list of ContactItem fields, with accessors only.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Contact detail reply {status, customer_id, data[]}.
 */
public class ContactResult implements Serializable {
    /**
     * Defaults to 0 when never set, so a 0 cannot be told apart from a missing status.
     */
    private int status;
    private String customer_id;
    /**
     * Null until set; serializing this object also needs the List instance itself to be
     * serializable.
     */
    private List<ContactItem> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public List<ContactItem> getData() {
        return data;
    }

    public void setData(List<ContactItem> data) {
        this.data = data;
    }
}
