/*
 * Connects a feed screen to Dy_Moldle. Refresh and LoadMore show the dialog and start a request
 * with this presenter as the callback. On success the JSON is parsed with Gson. When status is 1,
 * each entry is mapped to a multi-type list item, and the items, the raw JSON and a DongtaiAllData
 * wrapper are handed to the view. Other statuses and any failure close the dialog and call
 * onfaile.
 */
package com.crm.interfaces;

import com.crm.entity.CurrentBean;
import com.crm.entity.CurrentGsonBean;
import com.crm.eventbus.DongtaiAllData;
import com.crm.fragment.dummy.DongtaiViewItem;
import com.crm.fragment.dummy.HeTongViewItem;
import com.crm.fragment.dummy.LogViewItem;
import com.crm.fragment.dummy.SignViewItem;
import com.crm.util.HttpUtils;
import com.google.gson.Gson;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class Dy_Presenter implements HttpUtils.RequestCallback{
    private Dy_Moldle modle;
    private String TAG = "Dy_Presenter";
    /**
     * Must be non-null, since every callback and the Refresh and LoadMore calls use it.
     */
    private ViewDataHolder viewhold;

    public Dy_Presenter(ViewDataHolder viewhold) {
        this.viewhold = viewhold;
        modle = new Dy_Moldle();
    }

    /**
     * 刷新
     *
     * @param tag
     */
    public void Refresh(String tag) {
        viewhold.showDialog();
        modle.refreshView(this, tag);
    }

    /**
     * 加载
     *
     * @param currpage
     * @param tag
     */
    public void LoadMore(int currpage, String tag) {
        viewhold.showDialog();
        modle.loadMoreView(this, currpage, tag);
    }


    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        if (viewhold == null) {
            throw new RuntimeException("fragment 必须实现ViewDataHolder接口！");
        }
        // Any exception while parsing or mapping, such as malformed JSON or a null entry list, is
        // reported through onfaile instead of escaping.
        try {
            viewhold.dismissDialog();
            if (response == null) {
                viewhold.onfaile();
            } else {
                Gson gson = new Gson();
                CurrentGsonBean curBean = gson.fromJson(response.toString(), CurrentGsonBean.class);
                // Only status 1 counts as success. Any other status is treated as a failure even
                // when the request itself succeeded.
                if (curBean.getStatus() == 1) {
                    List<ItemEntity> lists = getTestList(curBean.getUserbeanList());
                    DongtaiAllData data=new DongtaiAllData(true,curBean);
                    // The request code is passed on so the view can tell a refresh (0) from a load
                    // more (1) and then replace or append.
                    viewhold.disPlayData(RequestCode, lists, response.toString(),data);
                } else {
                    viewhold.onfaile();
                }
            }
        } catch (Exception e) {
            viewhold.onfaile();
        }
    }


    /**
     * 多类型列表适配器
     *
     * @return
     */
    public ViewManager getModelManagerBuilder() {
        // Every item view class that getTestList assigns must be registered here so the adapter
        // can create it.
        return ViewManager.begin()
                .addModel(SignViewItem.class)
                .addModel(DongtaiViewItem.class)
                .addModel(LogViewItem.class)
                .addModel(HeTongViewItem.class);
    }

    /**
     * Type 8 becomes HeTongViewItem, 9 becomes SignViewItem and 12 becomes LogViewItem. Types 0 to
     * 7, 10 and 11 become DongtaiViewItem. Any other type adds nothing, so types [9, 3, 13]
     * produce two items.
     */
    public List<ItemEntity> getTestList(List<CurrentBean> lists) {
        List resultList = new ArrayList();
        for (CurrentBean item : lists) {
            switch (item.getType()) {
                case 0:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 1:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 2:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 3:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 4:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 5:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 6:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 7:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 8:
                    ItemEntityUtil.create(item).setModelView(HeTongViewItem.class).attach(resultList);
                    break;
                case 9:
                    ItemEntityUtil.create(item).setModelView(SignViewItem.class).attach(resultList);
                    break;
                case 10:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 11:
                    ItemEntityUtil.create(item).setModelView(DongtaiViewItem.class).attach(resultList);
                    break;
                case 12:
                    ItemEntityUtil.create(item).setModelView(LogViewItem.class).attach(resultList);
                    break;


            }
        }
        return resultList;
    }


    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        if (viewhold == null) {
            throw new RuntimeException("fragment 必须实现ViewDataHolder接口！");
        }
        // The error number and message are ignored, and the view only gets the generic failure.
        viewhold.dismissDialog();
        viewhold.onfaile();
    }
}
