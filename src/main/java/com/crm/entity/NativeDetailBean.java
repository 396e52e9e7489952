/*
 * Holds a record's detail reply as a list of NativeDetailList rows. Each row names one field by
 * id, display name and key, with its value and form type as Strings. The form type comes back
 * untouched, so any per-type rendering is left to the caller.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Record detail reply {data[]: {id, name, field, val, form_type}}.
 */
public class NativeDetailBean implements Serializable {
    private List<NativeDetailList> data;

    public List<NativeDetailList> getData() {
        return data;
    }

    public void setData(List<NativeDetailList> data) {
        this.data = data;
    }

    public static class NativeDetailList implements Serializable {
        private String id;
        private String name;
        private String field;
        /**
         * Every value is a String whatever the form type, so numeric or date values must be parsed
         * by the caller.
         */
        private String val;
        private String form_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getForm_type() {
            return form_type;
        }

        public void setForm_type(String form_type) {
            this.form_type = form_type;
        }
    }
}
