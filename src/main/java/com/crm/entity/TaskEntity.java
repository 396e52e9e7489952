/*
 * Holds one task with its id, subject, status, color, days difference, owner names and a
 * ViewPermission object. Every field has a plain getter and setter and no checks. It is
 * Serializable with a fixed serialVersionUID; Java serialization also needs the ViewPermission
 * instance held at runtime to be serializable, or writing the task throws
 * NotSerializableException.
 */
package com.crm.entity;

import java.io.Serializable;

public class TaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private ViewPermission   permission;
    /**
     * An array, so a task can list more than one owner; it is null until set.
     */
    private String[] owner_name;
    private String task_id;
    private String subject;
    /**
     * Kept as a string, so it must be parsed before any comparison or arithmetic.
     */
    private String diff_days;
    private String status;
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ViewPermission getPermission() {
        return permission;
    }

    public void setPermission(ViewPermission permission) {
        this.permission = permission;
    }

    /**
     * Returns the stored array itself, so writing to its elements changes this task.
     */
    public String[] getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String[] owner_name) {
        this.owner_name = owner_name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDiff_days() {
        return diff_days;
    }

    public void setDiff_days(String diff_days) {
        this.diff_days = diff_days;
    }
}
