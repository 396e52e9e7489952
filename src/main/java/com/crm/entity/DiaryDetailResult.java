/*
 * Holds the parsed reply for one diary entry: a message string, an int status and a single
 * DiaryEntity. DiaryEntity carries the entry's text, author and department data, praise and
 * comment counts, and the list of CommentItem objects under it. All three levels are plain fields
 * with setters and getters and no logic. The snake_case field names are the only link to whatever
 * fills them, so a mapper that binds by field name stops filling any field that is renamed.
 */
package com.crm.entity;

import java.util.List;

public class DiaryDetailResult {

    private String info;
    /**
     * Despite its name, this holds one DiaryEntity rather than a collection; it stays null until
     * setList is called.
     */
    private DiaryEntity list;
    /**
     * Primitive int, so an object whose status was never set reads 0, which cannot be told apart
     * from an explicit 0.
     */
    private int status;

    /**
     * Static nested class, so it can be created without an enclosing DiaryDetailResult instance.
     */
    public static class DiaryEntity {

        private String log_id;
        private String role_id;
        private String category_id;
        private String create_date;
        private String subject;
        private String content;
        private String user_name;
        private String img;
        private String role_name;
        private String department_name;
        private String content_link;
        /**
         * Counts are kept as strings; arithmetic needs a parse such as Integer.parseInt, which
         * throws NumberFormatException on empty or non-numeric text.
         */
        private String praise_count;
        private String comment_count;
        /**
         * Unlike the counts, the two flags are ints, so an unset flag reads 0.
         */
        private int is_praised;
        private int is_comment;
        /**
         * Stays null, not empty, until setComment_list is called, so callers iterating it must
         * check for null.
         */
        private List<CommentItem> comment_list;

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public void setContent_link(String content_link) {
            this.content_link = content_link;
        }

        public void setPraise_count(String praise_count) {
            this.praise_count = praise_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setIs_praised(int is_praised) {
            this.is_praised = is_praised;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public void setComment_list(List<CommentItem> comment_list) {
            this.comment_list = comment_list;
        }

        public String getLog_id() {
            return log_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getImg() {
            return img;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getContent_link() {
            return content_link;
        }

        public String getPraise_count() {
            return praise_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public int getIs_praised() {
            return is_praised;
        }

        public int getIs_comment() {
            return is_comment;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list show up in
         * this entity.
         */
        public List<CommentItem> getComment_list() {
            return comment_list;
        }

        /**
         * One comment on the entry: its id, text, author name, department, image string and
         * creation time, all kept as strings.
         */
        public static class CommentItem {
            private String comment_id;
            private String content;
            private String department_name;
            private String user_name;
            private String img;
            private String create_time;

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getContent() {
                return content;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getImg() {
                return img;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }

    public void setList(DiaryEntity list) {
        this.list = list;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the single entry object; it is null if no entry was set.
     */
    public DiaryEntity getList() {
        return list;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
