package com.crm.entity;

import java.io.Serializable;

/**
 * Generic reply {status, data}; data is usually a message.
 */
public class ResponseBaseEntity implements Serializable {
    private int status;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
