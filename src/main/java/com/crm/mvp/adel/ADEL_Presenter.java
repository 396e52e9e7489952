/*
 * Drives the add, edit, detail and delete screen. Each call posts to the server through HttpUtils
 * with a request code, and RequestSuccess routes each reply by that code into the model and then
 * hands a list to the view. Code 1 loads the detail values and permission, code 3 loads field
 * definitions for a new record, and code 4 loads definitions and fills them with the detail
 * values. For that reason requestDetail's reply must arrive before the reply to an edit
 * requestFields. The record type in currentBean picks the module URLs and parameter names.
 */
package com.crm.mvp.adel;

import android.content.Context;

import com.crm.entity.CurrentBean;
import com.crm.entity.ViewPermission;
import com.crm.util.CrmModuleUtil;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADEL_Presenter implements HttpUtils.RequestCallback {
    ADEL_Modle modle;
    Context context;
    CurrentBean currentBean;
    ADEL_View viewCallback;
    String lurl="";
    String durl="";
    String aeurl="";
    public ADEL_Presenter(Context context,CurrentBean currentBean,ADEL_View viewCallback){
        this.context=context;
        this.currentBean=currentBean;
        this.viewCallback=viewCallback;
        modle=new ADEL_Modle();
        // Only types 3, 4 and 7 set URLs; any other type leaves lurl and durl empty, so those
        // requests post to the bare base URL.
        switch (currentBean.getType()){
            case 3:
                lurl="m=customer&a=viewnew";
                durl="m=customer&a=delete";
                break;
            case 4:
                lurl="m=business&a=viewnew";
                durl="m=business&a=delete";
                break;
            case 7:
                lurl="m=leads&a=viewnew";
                durl="m=leads&a=delete";
                break;
        }
    }

    public List<FieldEntity> getItems(){
        return modle.items;
    }

    public void save(String type){
        Map<String, String> params = new HashMap<String, String>();
        // Any value other than "add" is treated as an edit and sends the record id.
        if(type.equals("add")){
            aeurl= Urls.getQian()+ CrmModuleUtil.getAddnewModleUrl(currentBean.getType());
        }else {
            aeurl= Urls.getQian()+ CrmModuleUtil.getEditModleUrl(currentBean.getType());
            params.put("id",currentBean.getId());
        }
        // Code 5 has no branch in RequestSuccess, so the save reply does not touch the displayed fields.
        HttpUtils.FH_POST(aeurl, params, OtherStatic.getSession_id(), 5, this);
    }

    public void delete(){
        Map<String, String> params = new HashMap<String, String>();
        // Each module names its id parameter differently, and other types send no id. Code 2 has
        // no branch in RequestSuccess.
        switch (currentBean.getType()){
            case 3:
                params.put("customer_id",currentBean.getId());
                break;
            case 4:
                params.put("business_id",currentBean.getId());
                break;
            case 7:
                params.put("id",currentBean.getId());
                break;
        }
        HttpUtils.FH_POST(Urls.getQian()+durl, params, OtherStatic.getSession_id(), 2, this);
    }

    public void requestFields(String type){
        JSONObject json = new JSONObject();
        try {
            json.put("action", type);
            json.put("module", CrmModuleUtil.getModleType(currentBean.getType()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params0 = new HashMap<String, String>();
        params0.put("params", json.toString());
        // Example: requestFields("edit") posts action "edit" with code 4, and its reply is merged
        // with saved values; "add" uses code 3 and shows bare definitions.
        int reqcode=4;
        if (type.equals("add")){
            reqcode=3;
        }
        HttpUtils.FH_POST(Urls.getQian()+"m=index&a=fields", params0, OtherStatic.getSession_id(), reqcode, this);
    }

    public void requestDetail(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",currentBean.getId());

        HttpUtils.FH_POST(Urls.getQian()+lurl, params, OtherStatic.getSession_id(), 1, this);
    }

    public ViewPermission getPermission(){
        return modle.permission;
    }
    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        switch (RequestCode){
            case 1:
                modle.pareLookData(response);
                // The view gets the model's own list, not a copy, so later parsing changes what it
                // holds.
                viewCallback.upDataAdapter(modle.items);
                break;
            case 3://新建时请求的字段
                modle.pareFieldsData(response);
                viewCallback.upDataAdapter(modle.fields);
                break;

            case 4://编辑时请求的字段
                modle.pareFieldsData(response);
                // If no detail reply has come yet, items is empty and the fields show without
                // saved values.
                modle.pareEditData();
                viewCallback.upDataAdapter(modle.fields);
                break;

        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {

    }
}
