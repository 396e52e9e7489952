/*
 * Data holder for the opportunity list reply, which BusinessS_Dialog parses with Gson. Status 1
 * means success, page is the total page count, and list holds the rows; each BusinessList gives an
 * id, name, customer name and total price.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Business list reply {status, info, page, list}.
 */
public class BusinessGsonBean implements Serializable {
    private int status;
    private String info;
    /**
     * The total page count, not the current page. BusinessS_Dialog uses it to decide whether
     * pull-up loading stays on.
     */
    private int page;
    /**
     * This can be null when the reply lacks the key; BusinessS_Dialog checks for null before
     * adding rows.
     */
    private List<BusinessList> list;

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

    public List<BusinessList> getList() {
        return list;
    }

    public void setList(List<BusinessList> list) {
        this.list = list;
    }

    public static class BusinessList implements Serializable {
        /**
         * When a search result is opened, this becomes the CurrentBean id.
         */
        private String business_id;
        private String name;
        private String customer_name;
        /**
         * Kept as text, as received; nothing here parses it into a number.
         */
        private String total_price;

        public String getBusiness_id() {
            return business_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }
    }
}
