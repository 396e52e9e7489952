/*
 * Holds one message record with its id, the receiving and sending role ids, its content, read and
 * send times, and a status. Every field is a String with a plain getter and setter, so times and
 * status are kept as received and are never parsed or checked here. The class is Serializable with
 * a fixed serialVersionUID, so serialized copies keep the same version number after the class
 * changes.
 */
package com.crm.entity;

import java.io.Serializable;

public class SystemMessEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message_id;
    private String to_role_id;
    private String from_role_id;
    private String content;
    /**
     * Null until setRead_time is called; nothing in this class links it to status, so callers must
     * keep the two consistent.
     */
    private String read_time;
    private String send_time;
    private String status;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTo_role_id() {
        return to_role_id;
    }

    public void setTo_role_id(String to_role_id) {
        this.to_role_id = to_role_id;
    }

    public String getFrom_role_id() {
        return from_role_id;
    }

    public void setFrom_role_id(String from_role_id) {
        this.from_role_id = from_role_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
