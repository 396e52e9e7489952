/*
 * Defines the contract list row inside a field-less outer class. Each CompactList keeps its
 * identifiers and amount as Strings and links one CompactViewPermission object that holds its
 * flags.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Contract list rows.
 */
public class CompactBean implements Serializable {
    /**
     * Static, so rows are created without any CompactBean instance.
     */
    public static class CompactList implements Serializable {
        private String contract_id;
        private String number;
        private String customer_name;
        /**
         * Text, not a number; parse it before doing arithmetic and expect null when absent.
         */
        private String price;
        /**
         * May be null. The field is not transient, so serializing a row also serializes this
         * object, which works because CompactViewPermission is Serializable.
         */
        private CompactViewPermission permission;

        public String getContract_id() {
            return contract_id;
        }

        public void setContract_id(String contract_id) {
            this.contract_id = contract_id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public CompactViewPermission getPermission() {
            return permission;
        }

        public void setPermission(CompactViewPermission permission) {
            this.permission = permission;
        }
    }
}
