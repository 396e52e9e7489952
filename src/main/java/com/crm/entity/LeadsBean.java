/*
 * Holds one page of the leads list: a status, the page number and Leads rows. Each row has an id,
 * a name, a user name and a creation time. Nothing is validated, so unset strings read as null and
 * unset ints as 0.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Leads list reply {status, page, list}.
 */
public class LeadsBean implements Serializable {
    private int status;
    private int page;
    /**
     * Null until set, so check it before iterating.
     */
    private List<Leads> list;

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

    public List<Leads> getList() {
        return list;
    }

    public void setList(List<Leads> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows are created without a LeadsBean. The id is a String, so compare it
     * with equals, not ==.
     */
    public static class Leads implements Serializable {
        private String leads_id;
        private String name;
        private String user_name;
        private String create_time;

        public String getLeads_id() {
            return leads_id;
        }

        public void setLeads_id(String leads_id) {
            this.leads_id = leads_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
