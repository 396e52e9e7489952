/*
 * Holds one page of list rows: an info string, int status and page, a list of ListEntity rows and
 * an int whichflag, each set and read only through accessors. Each ListEntity row carries a string
 * type, user name, examine status and id, creation time and creator role id, plus a ViewPermission
 * object.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

public class ApproveMyPreBean {

    private String info;
    private int status;
    /**
     * status, page and whichflag are primitive ints, so each reads 0 until set; a page never
     * assigned reads the same as page 0.
     */
    private int page;
    private List<ListEntity> list;
    private int whichflag;

    public int getWhichflag() {
        return whichflag;
    }

    public void setWhichflag(int whichflag) {
        this.whichflag = whichflag;
    }


    public void setPage(int page) {
        this.page = page;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Unlike the outer bean, the row class implements Serializable. Serializing a row also writes
     * its permission, so it fails with NotSerializableException unless that ViewPermission object
     * is serializable or null.
     */
    public static class ListEntity implements Serializable{

        private String type;
        private String user_name;
        private String examine_status;
        private String examine_id;
        private String create_time;
        private String creator_role_id;
        /**
         * Stored and returned as the same object reference; the row never copies it.
         */
        private ViewPermission permission;

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setExamine_status(String examine_status) {
            this.examine_status = examine_status;
        }

        public void setExamine_id(String examine_id) {
            this.examine_id = examine_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setCreator_role_id(String creator_role_id) {
            this.creator_role_id = creator_role_id;
        }

        public void setPermission(ViewPermission permission) {
            this.permission = permission;
        }

        public String getType() {
            return type;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getExamine_status() {
            return examine_status;
        }

        public String getExamine_id() {
            return examine_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCreator_role_id() {
            return creator_role_id;
        }

        public ViewPermission getPermission() {
            return permission;
        }
    }
}
