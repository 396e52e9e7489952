package com.crm.entity;

import java.io.Serializable;

/**
 * The "setting" of a form field: its box type and the options map or list parsed from JSON.
 */
public class SetData implements Serializable {
    private String type;
    private Object data;

    public SetData() {
    }

    public SetData(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
