/*
 * Holds the business stage list as DataEntity rows, each pairing a status id with a name. Rows
 * keep the order of the list they were set with.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Business stage list {data[]: {status_id, name}}.
 */
public class ProgressBean implements Serializable {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {
        /**
         * A String id, so compare it with equals.
         */
        private String status_id;
        private String name;

        public String getStatus_id() {
            return status_id;
        }

        public void setStatus_id(String status_id) {
            this.status_id = status_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
