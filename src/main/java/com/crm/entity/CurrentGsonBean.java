/*
 * Bundles one page of feed items with a status, a page number, the current user's names and three
 * counts. The items are CurrentBean objects in a List, and user and Count are static nested
 * holders of Strings. Nothing is computed here; every field is set from outside and read back.
 * Serializing an instance walks every non-transient field, so the List instance and the nested
 * objects must all be serializable, which the nested classes are.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Home feed reply {status, page, userbeanList[], user, count}.
 */
public class CurrentGsonBean implements Serializable {
    private int status;
    private int page;
    /**
     * Null until set, so callers cannot assume an empty list when none was given.
     */
    private List<CurrentBean> userbeanList;
    /**
     * The field and its type share the name user. Java keeps type and variable names apart, so
     * this compiles, but where both could apply in an expression the name means the field.
     */
    private user user;
    /**
     * Its counts are Strings, so adding customer "5" and business "2" needs parsing first; plain +
     * gives "52".
     */
    private Count count;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CurrentBean> getUserbeanList() {
        return userbeanList;
    }

    public void setUserbeanList(List<CurrentBean> userbeanList) {
        this.userbeanList = userbeanList;
    }

    public user getUser() {
        return user;
    }

    public void setUser(user user) {
        this.user = user;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    /**
     * Lower-case class name. It is separate from CurrentGsonBean_old.user even though the fields
     * match, so values must be copied across rather than assigned.
     */
    public static class user implements Serializable {
        private String user_name;
        private String role_name;
        private String department_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }
    }

    public static class Count implements Serializable {
        private String customer;
        private String business;
        private String log;

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }
    }

    public static class list implements Serializable {
    }
}
