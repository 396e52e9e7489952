/*
 * Carries one comment on a log as five strings with plain getters and setters. No field is checked
 * or converted, so any unset field reads as null.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One comment on a log.
 */
public class DiaryCommentBean implements Serializable {
    private String user_name;
    private String department_name;
    /**
     * Held as raw text; any date parsing falls to the caller.
     */
    private String create_time;
    /**
     * The getter and setter keep the conten spelling, so callers use getConten and setConten.
     */
    private String conten;
    private String img;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getConten() {
        return conten;
    }

    public void setConten(String conten) {
        this.conten = conten;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
