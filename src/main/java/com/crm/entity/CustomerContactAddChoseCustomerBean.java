/*
 * Nests the row type two static levels deep, and only Alist holds data: four Strings pairing a
 * customer's id and name with a contact's id and name. The outer classes declare no fields.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Customer picker rows (customer with its first contact).
 */
public class CustomerContactAddChoseCustomerBean implements Serializable {
    /**
     * Field-less; it only encloses Alist.
     */
    public static class CustomerListForContactBean implements Serializable {
        public static class Alist implements Serializable {
            private String customer_id;
            private String name;
            /**
             * The contact fields are independent of the customer fields. Nothing checks that they
             * belong together, and they stay null if never set.
             */
            private String contacts_id;
            private String contacts_name;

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

            public String getContacts_id() {
                return contacts_id;
            }

            public void setContacts_id(String contacts_id) {
                this.contacts_id = contacts_id;
            }

            public String getContacts_name() {
                return contacts_name;
            }

            public void setContacts_name(String contacts_name) {
                this.contacts_name = contacts_name;
            }
        }
    }
}
