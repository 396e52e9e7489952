/*
 * Holds a log list response in three layers. The outer result has info, an int status and a
 * DataEntity, which in turn has an int page and a list of LogListEntity entries. Each entry holds
 * string ids, dates, subject, content and contact values, an int type, a CurrentBean sign_data and
 * an Owner. All levels implement Serializable and only store and return what their setters
 * receive.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, unlike LogListEntity, so its serialized id is computed by the JVM
 * from the class shape and shifts when members change.
 */
public class DetailLogsResult implements  Serializable {

    private DataEntity data;
    private String info;
    /**
     * Reads 0 until setStatus is called, since int fields default to zero.
     */
    private int status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public static  class DataEntity implements Serializable{

        /**
         * page is an int, so it reads 0 when never set. log_list stays null rather than empty
         * until setLog_list runs, so code iterating it has to handle null.
         */
        private int page;
        private List<LogListEntity> log_list;

        public void setPage(int page) {
            this.page = page;
        }

        public void setLog_list(List<LogListEntity> log_list) {
            this.log_list = log_list;
        }

        public int getPage() {
            return page;
        }

        public List<LogListEntity> getLog_list() {
            return log_list;
        }

        /**
         * Static nested, so entries are created without any outer result object and can be
         * serialized on their own. Its fields are spread across the class body, including
         * contacts_id and contact_title further down.
         */
        public static class LogListEntity implements Serializable{

            /**
             * Fixed at 1L, so adding or removing fields keeps previously serialized entries
             * loadable; fields absent from a stream are left at their defaults.
             */
            private static final long serialVersionUID = 1L;
            /**
             * CurrentBean is not checked here; serializing an entry needs sign_data to be
             * serializable or null, while owner's Owner class already implements Serializable.
             */
            private CurrentBean sign_data;
            private String log_id;
            private String category_id;
            private String role_id;
            private String sign;
            private String create_date;
            private String update_date;
            private String subject;
            private String content;
            private String comment_id;
            private String about_roles;
            /**
             * The only int field of the entry, reading 0 when unset, while every other scalar
             * field reads null.
             */
            private int type;
            private Owner owner;
            /**
             * about_roles and about_roles_name are two independent strings; nothing here keeps the
             * names in step with the ids.
             */
            private String about_roles_name;
            /**
             * getCrm_wodfkd and setCrm_wodfkd follow this field's spelling exactly; renaming the
             * field without its accessors breaks that pairing.
             */
            private String crm_wodfkd;// 跟进方式
            private String nextstep_time; // 最早联系时间
            private String contact_type;
            /**
             * contacts_name, contacts_id, contact_type and contact_title are stored separately;
             * setting one never fills the others.
             */
            private String contacts_name ;

            public CurrentBean getSign_data() {
                return sign_data;
            }

            public void setSign_data(CurrentBean sign_data) {
                this.sign_data = sign_data;
            }

            public void setLog_id(String log_id) {
                this.log_id = log_id;
            }

            public void setRole_id(String role_id) {
                this.role_id = role_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public void setAbout_roles(String about_roles) {
                this.about_roles = about_roles;
            }

            public void setAbout_roles_name(String about_roles_name) {
                this.about_roles_name = about_roles_name;
            }

            public void setOwner(Owner owner) {
                this.owner = owner;
            }

            public void setType(int type) {
                this.type = type;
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

            public String getSign() {
                return sign;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String getUpdate_date() {
                return update_date;
            }

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getAbout_roles() {
                return about_roles;
            }

            public String getAbout_roles_name() {
                return about_roles_name;
            }

            public Owner getOwner() {
                return owner;
            }

            public int getType() {
                return type;
            }

            public String getNextstep_time() {
                return nextstep_time;
            }

            public void setNextstep_time(String nextstep_time) {
                this.nextstep_time = nextstep_time;
            }

            /**
             * Declared between methods rather than with the other fields; its position has no
             * effect on behavior, and it starts null like the rest.
             */
            private String contacts_id; //联系人id

            public String getContacts_id() {
                return contacts_id;
            }

            public void setContacts_id(String contacts_id) {
                this.contacts_id = contacts_id;
            }

            public String getCrm_wodfkd() {
                return crm_wodfkd;
            }

            public void setCrm_wodfkd(String crm_wodfkd) {
                this.crm_wodfkd = crm_wodfkd;
            }

            public String getContact_type() {
                return contact_type;
            }

            public void setContact_type(String contact_type) {
                this.contact_type = contact_type;
            }

            /**
             * Like contacts_id, placed mid-class, stored and returned unchanged, and null until
             * setContact_title runs.
             */
            private String contact_title; //联系人描述

            public String getContact_title() {
                return contact_title;
            }

            public void setContact_title(String contact_title) {
                this.contact_title = contact_title;
            }

            public String getContacts_name() {
                return contacts_name;
            }

            public void setContacts_name(String contacts_name) {
                this.contacts_name = contacts_name;
            }

            /**
             * Static nested and Serializable, holding the owner's image, role id, user name, role
             * name and department name as strings; each starts null and changes only through its
             * setter.
             */
            public static class Owner implements Serializable{

                private String img;
                private String role_id;
                private String user_name;
                private String role_name;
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
        }
    }
}
