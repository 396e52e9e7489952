/*
 * Holds four int flags for add, view, edit and delete. The no-arg constructor leaves all four at
 * 0, and the four-arg one sets them in that order.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Permission flags of a record, 1 = allowed.
 */
public class ViewPermission implements Serializable {
    private int add;
    private int view;
    private int edit;
    private int delete;

    public ViewPermission() {
    }

    /**
     * Argument order matters: new ViewPermission(1, 1, 0, 0) allows add and view but not edit or
     * delete.
     */
    public ViewPermission(int add, int view, int edit, int delete) {
        this.add = add;
        this.view = view;
        this.edit = edit;
        this.delete = delete;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getEdit() {
        return edit;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
