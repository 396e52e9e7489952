/*
 * Serializable data holders for the announcement list reply. The outer class has no fields of its
 * own; each AnnounceList row carries the announcement id, title, role name, update time and a
 * PermissionManager holding its permission flags.
 */
package com.crm.entity;

import com.crm.adapter.PermissionManager;

import java.io.Serializable;

/**
 * Announcement list reply; each row is an AnnounceList.
 */
public class AnnounceGsonBean implements Serializable {
    /**
     * One announcement row; passed whole in an Intent, so Serializable.
     */
    public static class AnnounceList implements Serializable {
        private String announcement_id;
        private String title;
        private String role_name;
        private String update_time;
        /**
         * PermissionManager also implements Serializable, which serializing the whole row needs.
         */
        private PermissionManager permission;

        public String getAnnouncement_id() {
            return announcement_id;
        }

        public void setAnnouncement_id(String announcement_id) {
            this.announcement_id = announcement_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * The fully qualified return type is the same PermissionManager that is imported above.
         */
        public com.crm.adapter.PermissionManager getPermission() {
            return permission;
        }

        public void setPermission(PermissionManager permission) {
            this.permission = permission;
        }
    }
}
