/*
 * Nests the add-contract owner row two static levels deep, and only ChoseOwnerList holds data. Its
 * four Strings have the same names as those in ChoseOwnerBean.OwnerBean.OwnerList, yet the two
 * types are unrelated, so values must be copied field by field to move between them.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Owner picker rows of the add-contract form.
 */
public class CompactAddChoseOwnerBean implements Serializable {
    /**
     * No fields; it only encloses ChoseOwnerList.
     */
    public static class CompactChoseOwner implements Serializable {
        public static class ChoseOwnerList implements Serializable {
            /**
             * A String id, left null when not set.
             */
            private String role_id;
            private String user_name;
            private String img;
            private String department_name;

            public String getRole_id() {
                return role_id;
            }

            public void setRole_id(String role_id) {
                this.role_id = role_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }
        }
    }
}
