/*
 * Groups product list rows and product categories as two static nested classes, list and
 * category_list. Each list row holds an id, name, suggested price, main path, creation time and a
 * ViewPermission with the row's flags. category_list pairs a category id with a name, and the
 * outer class keeps no state.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Product list rows and categories.
 */
public class ProductBean implements Serializable {
    public static class list implements Serializable {
        private String product_id;
        private String name;
        /**
         * The price is kept as a String; parse it, for example with new BigDecimal, before any
         * arithmetic.
         */
        private String suggested_price;
        private String main_path;
        private String create_time;
        /**
         * Null when unset. A ViewPermission built by its no-arg constructor has all four flags at
         * 0.
         */
        private ViewPermission permission;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSuggested_price() {
            return suggested_price;
        }

        public void setSuggested_price(String suggested_price) {
            this.suggested_price = suggested_price;
        }

        public String getMain_path() {
            return main_path;
        }

        public void setMain_path(String main_path) {
            this.main_path = main_path;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public ViewPermission getPermission() {
            return permission;
        }

        public void setPermission(ViewPermission permission) {
            this.permission = permission;
        }
    }

    /**
     * The id has a getter but no setter, so only code inside this class or reflection can assign
     * it.
     */
    public static class category_list implements Serializable {
        private String category_id;
        private String name;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
