package com.crm.interfaces;

/**
 * Description
 * 用于判断适配器是否为空
 */
public interface AdapterEmpty {
    /**
     * 用于判断列表是否为空
     *
     */
    void onAdapterViewEmpty(boolean isEmpty);
}
