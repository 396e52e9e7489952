package com.crm.adapter;

import java.io.Serializable;

/**
 * Permission flags of an announcement or knowledge row, "1" = allowed.
 */
public class PermissionManager implements Serializable {
    private String view;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
