/*
 * Nests the supplier-picker row two static levels deep. SupplierData declares no fields, and each
 * SupplierList carries an id, a name, a contact name and a category name as Strings with plain
 * accessors.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Supplier picker rows of the add-contract form.
 */
public class CompactAddChoseSupplierBean implements Serializable {
    /**
     * Empty holder; rows are referenced as CompactAddChoseSupplierBean.SupplierData.SupplierList.
     */
    public static class SupplierData implements Serializable {
        public static class SupplierList implements Serializable {
            /**
             * Text id, null until set; compare it with equals, not ==.
             */
            private String supplier_id;
            private String name;
            private String contact_name;
            private String category_name;

            public String getSupplier_id() {
                return supplier_id;
            }

            public void setSupplier_id(String supplier_id) {
                this.supplier_id = supplier_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContact_name() {
                return contact_name;
            }

            public void setContact_name(String contact_name) {
                this.contact_name = contact_name;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }
        }
    }
}
