/*
 * Holds the detail-tab reply as plain objects. The outer object wraps one DataEntity, which
 * carries an int focus and a list of Tab entries, each with a name and a count. Nothing is
 * computed here: each getter returns what was last set, and unset fields read as null or 0.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail tabs reply {data: {focus, type[]}}.
 */
public class DetaiTabResult implements Serializable {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {
        /**
         * Primitive, so an unset focus reads as 0 rather than null.
         */
        private int focus;
        private List<Tab> type;

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public List<Tab> getType() {
            return type;
        }

        public void setType(List<Tab> type) {
            this.type = type;
        }
    }

    public static class Tab implements Serializable {
        private String name;
        /**
         * Kept as a String, so callers that need a number must parse it and handle null or
         * non-digit text.
         */
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
