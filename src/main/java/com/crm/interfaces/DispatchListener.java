package com.crm.interfaces;

import com.crm.mvp.modle.DispatchModle;

/**
 * Description 调休重组管理item监听
 */
public interface DispatchListener {
    /**
     * 时间选择
     *
     * @param position
     *            0 申请时间 1 生效时间
     */
    void onChooseDate(int position);

    /**
     * 删除按钮
     *
     * @param curpos
     */
    void onDelete(int curpos);

    /**
     * 当前数据内编辑框改变
     *
     * @param dispatchItemEntity
     */
    void onDataChange(int curents, DispatchModle dispatchItemEntity);
}
