/*
 * Wraps one int color value.
 */
package com.crm.eventbus;

import java.io.Serializable;

public class ChengeThemColor implements Serializable {
    public int thmeColor;

    /**
     * With the no-argument constructor, thmeColor keeps its default of 0 until set.
     */
    public ChengeThemColor() {
    }

    public ChengeThemColor(int thmeColor) {
        this.thmeColor = thmeColor;
    }

    public int getThmeColor() {
        return thmeColor;
    }

    public void setThmeColor(int thmeColor) {
        this.thmeColor = thmeColor;
    }
}
