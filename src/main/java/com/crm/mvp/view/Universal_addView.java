/*
 * Receives field rows as a list, or a result code with a message and an update flag.
 */
package com.crm.mvp.view;

import github.chenupt.multiplemodel.ItemEntity;

import java.util.List;

public interface Universal_addView {

    void upDataList(List<ItemEntity> itemEntities);

    void responseBack(int result, String msg, boolean upData);

}
