/*
 * Holds one page of the related-customer picker: a status, the page number and ListEntity rows.
 * Each row pairs a customer id with a name, and nothing is computed here.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Related-customer picker reply.
 */
public class RelateCustomerBean implements Serializable {
    private int status;
    private int page;
    /**
     * Null until set, while the primitive status and page read 0 when unset; check the list before
     * use.
     */
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        private String customer_id;
        private String name;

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
    }
}
