/*
 * Holds one conversation entry of the message list: a user name, content, last send time and an
 * image string. Each is stored and returned unchanged and is null until set.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One conversation of the message list.
 */
public class MessageLeftGsonBean implements Serializable {
    private String user_name;
    private String content;
    /**
     * Kept as raw text; this class does not parse it.
     */
    private String last_send_time;
    private String img;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLast_send_time() {
        return last_send_time;
    }

    public void setLast_send_time(String last_send_time) {
        this.last_send_time = last_send_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
