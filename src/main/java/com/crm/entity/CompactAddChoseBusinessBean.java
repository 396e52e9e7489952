/*
 * Nests the business-picker row two static levels deep. The outer two classes declare no fields,
 * so all data sits in CompactAddChoseBusinessList, which keeps an id, a name, a customer name and
 * a total price as Strings.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Business picker rows of the add-contract form.
 */
public class CompactAddChoseBusinessBean implements Serializable {
    /**
     * Field-less holder whose only member is the row class; because that class is static, it needs
     * no instance of this one.
     */
    public static class CompactAddChoseBusinessData implements Serializable {
        public static class CompactAddChoseBusinessList implements Serializable {
            private String business_id;
            private String name;
            private String customer_name;
            /**
             * The price is text, so sums or comparisons need parsing first and must handle null or
             * non-numeric values.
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
}
