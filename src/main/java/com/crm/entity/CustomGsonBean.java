/*
 * Holds one page of customer rows together with a status code, an info text and a page number.
 * Each row is a CustomerList of four Strings. There is only a set of accessors, and every field
 * keeps its default until set: 0 for the ints and null for the rest.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Customer list reply {status, info, page, list}.
 */
public class CustomGsonBean implements Serializable {
    private int status;
    /**
     * Null until set; no check ties it to status.
     */
    private String info;
    private int page;
    /**
     * Null until set; serialization also requires the List instance to be serializable, which
     * CustomerList itself already is.
     */
    private List<CustomerList> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CustomerList> getList() {
        return list;
    }

    public void setList(List<CustomerList> list) {
        this.list = list;
    }

    /**
     * Static, so rows are created as new CustomGsonBean.CustomerList() with no outer instance.
     */
    public static class CustomerList implements Serializable {
        private String customer_id;
        private String name;
        private String industry;
        private String owner_name;

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }
    }
}
