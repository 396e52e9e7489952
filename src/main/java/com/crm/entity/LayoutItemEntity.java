/*
 * Describes one home-grid entry, built in a single constructor call from an int icon, a label and
 * a module key. Setters let each part be replaced later.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * One home-grid entry: icon, label and the module key it opens.
 */
public class LayoutItemEntity implements Serializable {
    /**
     * An int handed in by the constructor; this class never resolves or checks it.
     */
    private int drawable;
    private String title;
    private String type;

    public LayoutItemEntity(int drawable, String title, String type) {
        this.drawable = drawable;
        this.title = title;
        this.type = type;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
