/*
 * Holds one field entry as three strings: a field key, a display name and a value, set through the
 * constructor or setters.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape.
 */
public class TaskAddEnity implements Serializable {
    private String taskField;
    private String taskFieldValue;
    private String taskFieldName;

    public TaskAddEnity() {
    }

    /**
     * The parameters run key, name, value, unlike the field declaration order; for example ("a",
     * "Title", "x") stores "Title" as the name and "x" as the value.
     */
    public TaskAddEnity(String taskField, String taskFieldName, String taskFieldValue) {
        this.taskField = taskField;
        this.taskFieldValue = taskFieldValue;
        this.taskFieldName = taskFieldName;
    }

    public String getTaskFieldName() {
        return taskFieldName;
    }

    public void setTaskFieldName(String taskFieldName) {
        this.taskFieldName = taskFieldName;
    }

    public String getTaskField() {
        return taskField;
    }

    public void setTaskField(String taskField) {
        this.taskField = taskField;
    }

    public String getTaskFieldValue() {
        return taskFieldValue;
    }

    public void setTaskFieldValue(String taskFieldValue) {
        this.taskFieldValue = taskFieldValue;
    }
}
