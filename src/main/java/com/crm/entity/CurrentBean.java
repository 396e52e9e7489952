/*
 * Holds one feed item as a flat set of fields that covers every item kind at once, with no logic
 * beyond getters and setters. Most values, ids and counts included, are Strings. Only type and
 * is_praised are ints. Any field never set stays null, or 0 for the two ints. Because the class is
 * Serializable with no declared serialVersionUID, Java computes one from its shape, so adding,
 * removing or retyping a field breaks reading instances serialized before the change.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One activity-feed row (customer, business, contract, sign or log, told apart by type). Also
 * used as the record handle passed between screens under the extra "b".
 */
public class CurrentBean implements Serializable {
    private String id;
    /**
     * Primitive int, so an unset kind reads 0; no range of values is enforced here.
     */
    private int type;
    private String aname;
    private String dataa;
    /**
     * Set separately from dataa; nothing here keeps the two in step.
     */
    private String dataa_id;
    private String datab;
    private String content;
    /**
     * Stored as the text received; any ordering or date arithmetic needs parsing first.
     */
    private String create_time;
    private String img;
    private String role_name;
    private String user_name;
    /**
     * Set on its own beside id and log_id; each of these may be null independently of the others.
     */
    private String customer_id;
    private String log_id;
    private String subject;
    private String category_id;
    /**
     * A count held as a String. Raising it from "3" to "4" takes Integer.parseInt and then
     * String.valueOf, and parseInt throws on null or non-numeric text.
     */
    private String comment_count;
    private String praise_count;
    /**
     * An int flag beside String counts. It is 0 until set and is not tied to praise_count, so
     * changing one leaves the other as it was.
     */
    private int is_praised;
    private String address;
    private String title;
    /**
     * The sign fields are separate Strings set one by one; nothing links sign_id, sign_type and
     * sign_customer_name.
     */
    private String sign_id;
    private String sign_type;
    private String sign_customer_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getDataa() {
        return dataa;
    }

    public void setDataa(String dataa) {
        this.dataa = dataa;
    }

    public String getDataa_id() {
        return dataa_id;
    }

    public void setDataa_id(String dataa_id) {
        this.dataa_id = dataa_id;
    }

    public String getDatab() {
        return datab;
    }

    public void setDatab(String datab) {
        this.datab = datab;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getSign_customer_name() {
        return sign_customer_name;
    }

    public void setSign_customer_name(String sign_customer_name) {
        this.sign_customer_name = sign_customer_name;
    }
}
