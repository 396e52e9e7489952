/*
 * Nests the contact row two static levels deep, inside enclosing classes that declare no fields.
 * Each CcontactsItem keeps an id, a name, a customer name and a telephone as Strings, plus one
 * ViewPermission object.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Contact list rows.
 */
public class CustomerContactsBean implements Serializable {
    public static class CcontactsBean implements Serializable {
        public static class CcontactsItem implements Serializable {
            private String contacts_id;
            private String name;
            private String customer_name;
            /**
             * Kept as text, so leading zeros and symbols survive; it is stored as given without
             * checks.
             */
            private String telephone;
            /**
             * May be null. The field is not transient, so serializing a row also serializes this
             * object, and that fails with NotSerializableException unless ViewPermission is
             * serializable.
             */
            private ViewPermission permission;

            public String getContacts_id() {
                return contacts_id;
            }

            public void setContacts_id(String contacts_id) {
                this.contacts_id = contacts_id;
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

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public ViewPermission getPermission() {
                return permission;
            }

            public void setPermission(ViewPermission permission) {
                this.permission = permission;
            }
        }
    }
}
