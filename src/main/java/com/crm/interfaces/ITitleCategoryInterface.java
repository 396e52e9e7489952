package com.crm.interfaces;

/**
 * Description
 * 获取分类接口
 */
public interface ITitleCategoryInterface {
    /**
     * 获取分类名称
     * @return
     */
    String getTitleCategory();


    /**
     * 是否显示分类索引
     * @return
     */
    boolean isShowSuspension();

}
