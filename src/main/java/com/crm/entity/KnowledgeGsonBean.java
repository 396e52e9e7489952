/*
 * Groups two knowledge-base row types as static nested classes. DepartmentList pairs a category id
 * with its name. UserkonwList describes one entry with a title, hit count, role name, update time
 * and a PermissionManager. The outer class has no state of its own, and both nested classes are
 * plain holders with getters and setters.
 */
package com.crm.entity;

import com.crm.adapter.PermissionManager;

import java.io.Serializable;

/**
 * Knowledge base rows and categories.
 */
public class KnowledgeGsonBean implements Serializable {
    /**
     * Static, so instances exist without an outer KnowledgeGsonBean.
     */
    public static class DepartmentList implements Serializable {
        private String category_id;
        private String name;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class UserkonwList implements Serializable {
        private String knowledge_id;
        private String title;
        /**
         * The hit count is kept as a String; parse it before doing arithmetic.
         */
        private String hits;
        private String role_name;
        private String update_time;
        /**
         * Unlike the other fields this is an object from com.crm.adapter, so Java serialization of
         * a row also needs that object to be serializable.
         */
        private PermissionManager permission;

        public String getKnowledge_id() {
            return knowledge_id;
        }

        public void setKnowledge_id(String knowledge_id) {
            this.knowledge_id = knowledge_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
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
         * Declared with the fully qualified name, but it is the same imported PermissionManager
         * type the field holds.
         */
        public com.crm.adapter.PermissionManager getPermission() {
            return permission;
        }

        public void setPermission(PermissionManager permission) {
            this.permission = permission;
        }
    }
}
