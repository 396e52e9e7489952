/*
 * Holds one contact field as an id, a field key, a name, a String value and an int type, with
 * plain accessors.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One field of a contact detail.
 */
public class ContactItem implements Serializable {
    private String id;
    private String field;
    private String name;
    /**
     * Always text here whatever the type is, so callers must parse numeric or date values
     * themselves.
     */
    private String val;
    /**
     * Primitive int, so it is 0 until set; this class gives its values no meaning.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
