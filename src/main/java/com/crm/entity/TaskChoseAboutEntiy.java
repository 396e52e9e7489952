package com.crm.entity;

import java.io.Serializable;

/**
 * A record a task is linked to: its id, name and module (contacts, customer, business, product).
 */
public class TaskChoseAboutEntiy implements Serializable {
    private String id;
    private String title;
    private String which;

    public TaskChoseAboutEntiy(String id, String title, String which) {
        this.id = id;
        this.title = title;
        this.which = which;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }
}
