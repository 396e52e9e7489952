// Own class, missing from the tree: one entry (id, title, icon) of the PopMenu2 quick menu.
package com.crm.view.popmenu;

import android.graphics.drawable.Drawable;

/**
 * 快捷菜单的一项。position 是调用方自己定的编号，点击时原样交回。
 */
public class PopMenuItem {
    private int position;
    private String title;
    private Drawable icon;

    public PopMenuItem(int position, String title, Drawable icon) {
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
