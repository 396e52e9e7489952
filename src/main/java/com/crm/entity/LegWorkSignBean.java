/*
 * Holds a day's field sign-in records as a list of SginItem rows. Each row keeps the record id,
 * time, customer name, note, address, sign type, a list of image strings, x and y as text, and a
 * role name. No field is parsed or checked here, and the outer object holds only the list.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Field sign-in records of one day.
 */
public class LegWorkSignBean implements Serializable {
    /**
     * Null until set, so guard before iterating.
     */
    private List<SginItem> list;

    public List<SginItem> getList() {
        return list;
    }

    public void setList(List<SginItem> list) {
        this.list = list;
    }

    /**
     * Static nested, so a row can be built and filled without an outer LegWorkSignBean.
     */
    public static class SginItem implements Serializable {
        private String id;
        private String create_time;
        private String customer_name;
        private String log;
        private String address;
        private String sign_type;
        /**
         * The only list inside a row. It is null when unset, so a caller showing images must check
         * it as well as its size.
         */
        private List<String> img;
        /**
         * Coordinates stay as Strings. A caller needing numbers must parse them, for example with
         * Double.parseDouble on x and y, and handle null or malformed text.
         */
        private String x;
        private String y;
        private String role_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }
    }
}
