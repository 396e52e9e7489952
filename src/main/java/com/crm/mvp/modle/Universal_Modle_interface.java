/*
 * Model contract for the form: start a field request with an optional edit bean, expose the rows,
 * replace one row, and submit with a mode flag and record id.
 */
package com.crm.mvp.modle;

import com.crm.entity.NativeDetailBean;
import com.crm.util.HttpUtils;

import github.chenupt.multiplemodel.ItemEntity;

import java.util.List;
import java.util.Map;

public interface Universal_Modle_interface {
    public void requestHttp(NativeDetailBean id,String url, Map params, int i,HttpUtils.RequestCallback requestCallback);
    public List<ItemEntity> getListData();
    public void UpDataList(ItemEntity itemEntity);
    public void submitDataList(String url,int flag,String id);
}
