/*
 * Defines one contract detail row, three Strings with plain accessors, nested inside a field-less
 * outer class.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Contract detail rows {id, field, val}.
 */
public class CompactDetailBean implements Serializable {
    /**
     * Static, so rows are created directly as new CompactDetailBean.CompactDetailList() without an
     * outer instance.
     */
    public static class CompactDetailList implements Serializable {
        private String id;
        private String field;
        private String val;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
