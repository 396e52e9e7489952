/*
 * Groups task detail parts as nested static classes. ProgressData holds no fields and only scopes
 * two types: AboutPerson, a user name with an image, and TaskLog, one log line with user name,
 * image, creation date and content. The outer class keeps no state.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Task detail parts: people on the task and its log.
 */
public class TaskDetailProgressEnity implements Serializable {
    public static class ProgressData implements Serializable {
        /**
         * Referenced as TaskDetailProgressEnity.ProgressData.AboutPerson. Static nesting means no
         * outer instance is needed to create one.
         */
        public static class AboutPerson implements Serializable {
            private String user_name;
            private String img;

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
        }

        /**
         * Repeats AboutPerson's user_name and img and adds a date and text, so it stands alone
         * rather than extending that class.
         */
        public static class TaskLog implements Serializable {
            private String user_name;
            private String img;
            /**
             * The date is kept as raw text; parse it before comparing entries by time.
             */
            private String create_date;
            private String content;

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

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
