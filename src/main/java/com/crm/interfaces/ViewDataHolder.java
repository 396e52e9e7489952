/*
 * View side of Dy_Presenter: dialog control, failure notice and delivery of parsed list items.
 */
package com.crm.interfaces;

import github.chenupt.multiplemodel.ItemEntity;

import java.util.List;

public interface ViewDataHolder{
    void onfaile();
    void showDialog();
    void dismissDialog();
    void disPlayData(int RequestCode,List<ItemEntity> response,String data,Object object);

}
