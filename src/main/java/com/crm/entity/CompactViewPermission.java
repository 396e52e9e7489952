/*
 * Keeps three permission flags as Strings with plain accessors and no logic.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Contract permission flags, "1" = allowed.
 */
public class CompactViewPermission implements Serializable {
    /**
     * Null when unset; "1".equals(getView()) then gives false, while getView().equals("1") would
     * throw.
     */
    private String view;
    private String edit;
    private String delete;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }
}
