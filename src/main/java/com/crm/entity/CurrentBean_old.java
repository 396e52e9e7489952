/*
 * Holds one older-style feed item entirely as Strings, with a getter and setter for every field.
 * id and five other fields are public, so code may assign them directly and skip the setters; both
 * routes write the same storage, so no setter-side behaviour can be relied on. Unlike CurrentBean,
 * type here is a String, so moving data between the two classes needs Integer.parseInt, which
 * throws on null or non-numeric text.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Older flat feed row, filled by code from JSON; some fields are read directly.
 */
public class CurrentBean_old implements Serializable {
    /**
     * Public, so writes may bypass setId; the getter returns whatever either path stored last.
     */
    public String id;
    /**
     * A String here, while CurrentBean uses an int under the same name; when copying across, "2"
     * must be parsed to 2.
     */
    private String type;
    private String title;
    private String address;
    private String create_time;
    private String log;
    private String role_id;
    public String role_name;
    public String user_name;
    public String img;
    public String content;
    public String aname;
    /**
     * Only the id and name of the sign customer are kept here; both stay null until set.
     */
    private String sign_customer_id;
    private String sign_customer_name;
    private String url;
    /**
     * x and y are Strings with plain accessors; nothing here parses or checks them.
     */
    private String x;
    private String y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getSign_customer_id() {
        return sign_customer_id;
    }

    public void setSign_customer_id(String sign_customer_id) {
        this.sign_customer_id = sign_customer_id;
    }

    public String getSign_customer_name() {
        return sign_customer_name;
    }

    public void setSign_customer_name(String sign_customer_name) {
        this.sign_customer_name = sign_customer_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
