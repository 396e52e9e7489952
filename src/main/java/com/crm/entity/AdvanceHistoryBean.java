/*
 * Holds a response made of a text message, an integer status and a list of DataEntity rows. Each
 * row carries only string values: a status id and name, a description, an update time, an updating
 * role id and name, and an image. Values enter only through setters and leave through getters,
 * with nothing computed, validated or copied.
 */
package com.crm.entity;

import java.util.List;

public class AdvanceHistoryBean {

    private String info;
    /**
     * As a primitive int, status reads 0 until setStatus is called, so a bean that was never
     * filled looks the same as one given 0.
     */
    private int status;
    /**
     * Stays null until setData is called; getData returns this same list reference, so changes
     * made through it show in the bean.
     */
    private List<DataEntity> data;

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String status_id;
        private String description;
        private String update_time;
        private String update_role_id;
        private String status_name;
        private String role_name;
        private String img;

        public void setStatus_id(String status_id) {
            this.status_id = status_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUpdate_role_id(String update_role_id) {
            this.update_role_id = update_role_id;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getStatus_id() {
            return status_id;
        }

        public String getDescription() {
            return description;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUpdate_role_id() {
            return update_role_id;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getImg() {
            return img;
        }
    }
}
