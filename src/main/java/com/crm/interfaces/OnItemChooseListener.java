package com.crm.interfaces;

/**
 * Description  联系人选择界面 item点击监听
 */
public interface OnItemChooseListener<T> {
    /**
     * item 点击事件
     * @param curpos
     * @param t
     */
    void onItemChoose(int curpos, T t);
    
}
