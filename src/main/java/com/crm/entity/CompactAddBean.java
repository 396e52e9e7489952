/*
 * Describes one add-contract form row as four values fixed through the constructor and changeable
 * afterwards through setters.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One row of the add-contract form: label, shown value, request field name and row type.
 */
public class CompactAddBean implements Serializable {
    private String title;
    private String name;
    private String field;
    /**
     * An int code whose values this class neither defines nor checks.
     */
    private int type;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * get all four values when it is created, as in new CompactAddBean(title, name, field, 0).
     * Nulls are stored as given.
     */
    public CompactAddBean(String title, String name, String field, int type) {
        this.title = title;
        this.name = name;
        this.field = field;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
