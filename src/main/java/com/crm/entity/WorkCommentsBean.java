/*
 * Wraps comment list rows in the static nested CommentLists. Each row holds an int log id, plain
 * user, role and department names, content, update time, subject and image. A parallel set of
 * log_-prefixed fields carries the log's user, role, department and image. The outer class keeps
 * no state, and every field is stored and returned unchanged.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Comment list rows (comments on logs).
 */
public class WorkCommentsBean implements Serializable {
    public static class CommentLists implements Serializable {
        /**
         * The only int in a row, so an unset id reads 0 rather than null. Ids elsewhere in these
         * entities are Strings, so convert one side before comparing.
         */
        private int log_id;
        private String user_name;
        private String role_name;
        private String department_name;
        private String content;
        /**
         * Raw text; parse it before ordering comments by time.
         */
        private String update_time;
        /**
         * The log_ fields form a second set beside user_name, role_name, department_name and img;
         * read the prefix that matches the side being shown.
         */
        private String log_user_name;
        private String log_role_name;
        private String log_department_name;
        private String subject;
        private String img;
        /**
         * The image on the log side, kept apart from img.
         */
        private String log_img;

        public int getLog_id() {
            return log_id;
        }

        public void setLog_id(int log_id) {
            this.log_id = log_id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getLog_user_name() {
            return log_user_name;
        }

        public void setLog_user_name(String log_user_name) {
            this.log_user_name = log_user_name;
        }

        public String getLog_role_name() {
            return log_role_name;
        }

        public void setLog_role_name(String log_role_name) {
            this.log_role_name = log_role_name;
        }

        public String getLog_department_name() {
            return log_department_name;
        }

        public void setLog_department_name(String log_department_name) {
            this.log_department_name = log_department_name;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLog_img() {
            return log_img;
        }

        public void setLog_img(String log_img) {
            this.log_img = log_img;
        }
    }
}
