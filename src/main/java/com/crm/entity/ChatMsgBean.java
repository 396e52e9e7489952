/*
 * Carries one chat message as plain fields with getters and setters and no logic. It is
 * Serializable with no declared serialVersionUID, so Java derives the version from the class
 * shape, and any field change stops older serialized copies from being read.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One chat line built by code; self is "1" for the user's own messages.
 */
public class ChatMsgBean implements Serializable {
    /**
     * Primitive, so it reads 0 until set.
     */
    private int id;
    /**
     * A String flag, not a boolean, and null when unset; "1".equals(self) then gives false, while
     * self.equals("1") would throw.
     */
    private String self;
    private String head_url;
    private String date;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
