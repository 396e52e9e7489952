/*
 * Drives an add-or-edit form: it asks the server which fields a module's form has, lets the form
 * read and update those field rows, and submits them. The model is built with the view, so results
 * reach the view through that model rather than through this class.
 */
package com.crm.mvp.presenter;

import android.content.Context;

import com.crm.entity.CurrentBean;
import com.crm.entity.NativeDetailBean;
import com.crm.mvp.modle.CRM_Modle;
import com.crm.mvp.view.FieldItemView;
import com.crm.mvp.view.Universal_addView;
import com.crm.util.CrmModuleUtil;
import com.crm.util.Urls;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Universal_AddDetail_Presenter {

    private CRM_Modle modle;
    private Universal_addView view;
    private Context context;

    public Universal_AddDetail_Presenter(Context context, Universal_addView view) {
        this.view = view;
        if (view == null) {
            throw new ClassCastException("使用的地方必须实现Universal_addView接口！");
        }
        modle = new CRM_Modle(context, view);
    }

    public ViewManager getModelManagerBuilder() {
        return ViewManager
                .begin()
                .addModel(FieldItemView.class);
    }

    public void getData(CurrentBean currentBean, NativeDetailBean editBean) {
        JSONObject json = new JSONObject();
        try {
            // A null edit bean means a new record, so the request asks for add fields; otherwise
            // it asks for edit fields.
            json.put("action", (editBean==null ? "add":"edit"));
            json.put("module", CrmModuleUtil.getModleType(currentBean.getType()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("params", json.toString());

        // The fields query travels as a single "params" value holding the JSON text, with request
        // code 1.
        modle.requestHttp(editBean, Urls.getQian() + "m=index&a=fields", params, 1, null);
    }

    public void setDefauleData(NativeDetailBean entity) {
        modle.setData(entity);
    }

    public ItemEntity getItemEntity(int index) {
        return modle.getItem(index);
    }

    public void upDataItem(ItemEntity entity){
        modle.UpDataList(entity);
    }

    public void upDataTwoItem(ItemEntity entity, String field, String pid){
        modle.UpDataTwoItemList(entity, field, pid);
    }

    public void submit(CurrentBean currentBean,int tag) {
        String url;
        // Tag 1 posts to the module's add URL and any other tag to its edit URL; the tag and
        // record id go to the model either way.
        if (tag==1){
            url = Urls.getQian() + CrmModuleUtil.getAddnewModleUrl(currentBean.getType());

        }else {
            url = Urls.getQian() + CrmModuleUtil.getEditModleUrl(currentBean.getType());
        }
        modle.submitDataList(url,tag,currentBean.getId());

    }
}
