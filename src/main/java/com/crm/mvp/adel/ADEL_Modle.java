/*
 * Turns server JSON replies into FieldEntity lists and keeps them for the presenter.
 * pareFieldsData parses each entry of "data" in one of two ways: as a saved value (type 1: id,
 * type, val) or as a field definition (is_main, limits, flags, tips, setting). Either way it
 * clears the shared fields list first, fills it and sorts it by is_main. pareLookData also reads
 * the permission and copies the parsed values into items. pareEditData then copies those values
 * onto matching definitions, so the edit flow needs pareLookData before pareFieldsData and
 * pareEditData.
 */
package com.crm.mvp.adel;

import com.crm.entity.SetData;
import com.crm.entity.ViewPermission;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADEL_Modle {
    /**
     * Saved values from the latest detail reply; this is a separate list, so clearing fields later
     * leaves it intact.
     */
    List<FieldEntity> items=new ArrayList<>();
    ArrayList<FieldEntity> fields = new ArrayList<FieldEntity>();//编辑时字段属性

    /**
     * All zeros until a detail reply carries a parsable permission; a reply without one keeps the
     * previous value.
     */
    ViewPermission permission=new ViewPermission(0,0,0,0);
    public List<FieldEntity> pareLookData(Object response){
        try {
            JSONObject result=new JSONObject(response.toString());
            Gson gson=new Gson();
            permission= gson.fromJson(result.getString("permission"),ViewPermission.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        items.clear();
        items.addAll(pareFieldsData(response,1));
        return items;
    }

    public List<FieldEntity> pareFieldsData(Object response){
        // Any type other than 1 parses definitions; 3 is simply the default.
        return pareFieldsData(response,3);
    }

    public List<FieldEntity> pareFieldsData(Object response,int type){
        fields.clear();
        try {
            JSONObject js = new JSONObject(response.toString());
            // Any status other than 1 leaves fields empty. A parse error leaves it holding only
            // the entries read before the failing one, and the list is still sorted.
            if (js.getInt("status") == 1) {
                JSONArray array = js.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    FieldEntity data=new FieldEntity();
                    data.setField(object.getString("field"));
                    data.setName(object.getString("name"));
                    data.setForm_type(object.getString("form_type"));
                    if(type==1){
                        data.setId(object.getString("id"));
                        data.setType(object.getInt("type"));
                        data.setVal(object.getString("val"));
                    }else {
                        data.setIs_main(object.getInt("is_main"));
                        data.setDefault_value(object.getString("default_value"));
                        data.setMax_length(object.getString("max_length"));
                        data.setIs_unique(object.getInt("is_unique"));
                        data.setIs_null(object.getInt("is_null"));
                        data.setIs_validate(object.getInt("is_validate"));
                        data.setIn_add(object.getInt("in_add"));
                        data.setInput_tips(object.getString("input_tips"));
                        // An empty string, "{}", or JSON that Gson turns into null all give
                        // SetData("", null), so every definition gets a non-null setting.
                        if (!object.get("setting").equals("") && !object.get("setting").equals("{}")) {
                            Gson gson = new Gson();
                            SetData setData = gson.fromJson(object.getString("setting"), SetData.class);
                            data.setSetting(setData != null ? setData : new SetData("",null));
                        } else {
                            SetData er=new SetData("",null);
                            data.setSetting(er);
                        }
                    }
                    fields.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so fields within one section keep server order; ADEL_Adapter
        // relies on this is_main order to find each row.
        ComparatorData(fields);
        return fields;
    }

    public void ComparatorData(ArrayList<FieldEntity> fields) {
        try{
            Collections.sort(fields,new  FieldComparator());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /** 按 is_main 升序排序 */
    private class FieldComparator implements Comparator<FieldEntity> {
        public int compare(FieldEntity obj1, FieldEntity obj2) {
            int flag = 0;
            if (obj1.getIs_main() != obj2.getIs_main()) {
                if (obj1.getIs_main() > obj2.getIs_main())
                    flag = 1;
                else if (obj1.getIs_main() < obj2.getIs_main())
                    flag = -1;
            }
            return flag;
        }
    }

    /**
     * Matches by field key in a nested loop. Every definition whose key equals a saved entry's key
     * takes that entry's val, id and type, and definitions with no match keep their unset values.
     */
    public List<FieldEntity> pareEditData(){
        for (FieldEntity e:items) {
            for (FieldEntity f:fields) {
                if (e.getField().equals(f.getField())) {
                    f.setVal(e.getVal());
                    f.setId(e.getId());
                    f.setType(e.getType());
                }
            }
        }
        return fields;
    }
}
