/*
 * Describes one approval-form row. The constructor fixes its title, field key, field type and
 * category, and data stays null until setData stores the entered value. Every part can still be
 * replaced through the setters.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One row of the approval form; data holds the value entered.
 */
public class ReviewListEnity implements Serializable {
    private String title;
    private String field;
    private String fieldtype;
    private String reviewCategory;
    /**
     * Null after construction, so a reader must treat null as nothing entered yet.
     */
    private String data;

    /**
     * Leaves data unset, so a newly built row carries no value.
     */
    public ReviewListEnity(String title, String field, String fieldtype, String reviewCategory) {
        this.title = title;
        this.field = field;
        this.fieldtype = fieldtype;
        this.reviewCategory = reviewCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getReviewCategory() {
        return reviewCategory;
    }

    public void setReviewCategory(String reviewCategory) {
        this.reviewCategory = reviewCategory;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
