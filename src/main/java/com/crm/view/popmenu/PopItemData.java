// Own class, missing from the tree: the plain title-only row used by the popups of this package
// (ActionSheetPopup, DropDownListPopup); it was a nested class of DropDownListPopup before.
package com.crm.view.popmenu;

import com.crm.main.vm.ItemData;

/**
 * 只有标题的弹出列表条目，不可选中。
 */
public class PopItemData implements ItemData {
    String title;

    public PopItemData(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getTime() {
        return null;
    }

    @Override
    public boolean choosed() {
        return false;
    }

    @Override
    public void setChoose(boolean c) {

    }
}
