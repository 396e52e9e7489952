/*
 * Loads a server-defined form, lets the user fill it, and submits it. requestHttp fetches field
 * definitions, and RequestSuccess (request code 1) parses them into Data objects. initData then
 * filters, prefills and groups them into the ItemEntity list shown by Universal_addView. Edits
 * come back through UpDataList, UpDataTwoItemList and updataCC, which replace rows by the id given
 * in initData. submitDataList turns the list into JSON with pareDatalist and posts it with request
 * code 2, and the outcome reaches the view through responseBack. The mode flag and editBean, set
 * in requestHttp, are read later by initData and pareDatalist, so requestHttp must run before any
 * response arrives.
 */
package com.crm.mvp.modle;

import android.content.Context;
import android.util.Log;

import com.crm.entity.Data;
import com.crm.entity.NativeDetailBean;
import com.crm.entity.SetData;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.mvp.view.FieldItemView;
import com.crm.mvp.view.Universal_addView;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRM_Modle implements Universal_Modle_interface,HttpUtils.RequestCallback{
    /**
     * Refilled on every field load by initData according to is_main: "0" goes here, "1" to
     * basicFields, "2" to primaryContactFields.
     */
    private List<Data> extraFields = new ArrayList<Data>();
    private List<Data> basicFields =  new ArrayList<Data>();
    private List<Data> primaryContactFields = new ArrayList<Data>();
    /**
     * Set only in requestHttp and read by initData and pareDatalist; in mode 2, initData takes
     * prefilled values from editBean.
     */
    private int flag = 1; // 1 新建  2 编辑
    private NativeDetailBean editBean;
    private Context context;
    Universal_addView view;
    /**
     * Rows shown by the view; each row's id equals its index, so list.set(id, item) replaces the
     * right row.
     */
    List<ItemEntity> list;



    public CRM_Modle(Context context,Universal_addView view) {
              this.context = context;
              this.view = view;
              list = new ArrayList<ItemEntity>();
    }

    /**
     *  网络请求
     */
    @Override
    public void requestHttp(NativeDetailBean editBean,String url, Map params, int i,HttpUtils.RequestCallback requestCallback) {
        // A non-null editBean selects edit mode; with null, the stored editBean is left as it was
        // but flag 1 keeps it from being read.
        if (editBean!= null){
            this.editBean =editBean;
            flag =2;
        }else {
            flag=1;
        }
        // The response comes back to this object's RequestSuccess or RequestFailure, and the code
        // i selects the branch there: 1 parses field definitions.
        HttpUtils.FH_POST(url, params, OtherStatic.getSession_id(),i,this);
    }
    @Override
    public List<ItemEntity> getListData() {
        return null;
    }

    /**
     * 更新单条item
     */
    @Override
    public void UpDataList(ItemEntity itemEntity) {
        // The id was assigned in initData as the row's position; an id at or beyond list.size()
        // makes set throw.
        int id = (int)itemEntity.getId();
        list.set(id,itemEntity);
        view.upDataList(list);
    }
    /**
     * 更新item及联系人item
     **/
    public void UpDataTwoItemList(ItemEntity itemEntity,String name,String ccid){

        int id = (int)itemEntity.getId();
        list.set(id,itemEntity);
        // The contact name and id go into the first "contacts" row before the single view refresh,
        // so both changes show together.
        updataCC(name, ccid);
        view.upDataList(list);
    }
    /**
     *提交表格的方法
     */
    @Override
    public void submitDataList(String url,int flag,String id) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole form goes as one JSON string under the key "params".
        params.put("params",pareDatalist().toString());
        // This is the parameter flag, not the field; it only decides whether the record id is
        // sent, while pareDatalist reads the field flag.
        if (flag == 2){  // 编辑状态
            params.put("id", id);
        }
        // Request code 2 routes the server reply to the submission branch of RequestSuccess.
        HttpUtils.FH_POST(url,params,OtherStatic.getSession_id(),2,this);
    }
    /**
     * HTTP返回后成功的结果
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        if(RequestCode == 1 ) { // 处理网络返回的字段信息
            try {
                JSONObject js = new JSONObject(t.toString());
                // Only status 1 builds the form; otherwise the server's "info" text goes to the
                // view.
                if (js.getInt("status") == 1) {
                    List<Data> listd = new ArrayList<Data>();
                    JSONArray jarr = js.getJSONArray("data");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject iobj = jarr.getJSONObject(i);
                        Data data = new Data();
                        // getString throws JSONException when a key is missing, which aborts the
                        // whole load with "加载失败！" and builds no form.
                        data.setIs_main(iobj.getString("is_main"));
                        data.setField(iobj.getString("field"));
                        data.setName(iobj.getString("name"));
                        data.setForm_type(iobj.getString("form_type"));
                        data.setDefault_value(iobj.getString("default_value"));
                        data.setMax_length(iobj.getString("max_length"));
                        data.setIs_unique(iobj.getString("is_unique"));
                        data.setIs_null(iobj.getString("is_null"));
                        data.setValidate(iobj.getString("is_validate"));
                        data.setIn_add(iobj.getString("in_add"));
                        data.setInput_tips(iobj.getString("input_tips"));//提示语
                        // An empty or "{}" setting, or a Gson result of null, becomes SetData("",
                        // null), so getSetting never returns null for the getType calls in
                        // pareDatalist.
                        if (!iobj.get("setting").equals("")&& !iobj.get("setting").equals("{}")) {
                            Gson gs = new Gson();
                            String str = iobj.getString("setting");
                            SetData setData = gs.fromJson(str, SetData.class);
                            data.setSetting(setData != null ? setData : new SetData("",null));
                        }else {
                            SetData data1 = new SetData("",null);
                            data.setSetting(data1);
                        }
                        listd.add(data);
                    }
                    // The list is built before the view is told the load succeeded.
                    initData(listd);//更新list首页
                    view.responseBack(RequestCode, "加载成功！",true);
                    // The detail page is closed only after every field definition has parsed. A
                    // JSONException skips this step.
                    EventBus.getDefault().post(new DestoryActivityPage("FinishDetailPage"));// 获取了所有的字段数据，销毁页面

                }else{
                    view.responseBack(RequestCode, js.getString("info"),false);
                }
            }catch (JSONException e){
                view.responseBack(RequestCode,"加载失败！",false);
                e.printStackTrace();
            }
        }else if (RequestCode == 2){
            try {
                JSONObject json = new JSONObject(t.toString());
                if (json.getInt("status") == 1) {  // 提交成功
                    view.responseBack(RequestCode,json.getString("data"),true);
                }else{  // 提交失败
                    view.responseBack(RequestCode,json.getString("info"),false);
                }
            } catch (JSONException e) {
                view.responseBack(RequestCode,"加载失败！",false);
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化第一页数据
     **/
    private  void initData(List<Data> data){

        // Clearing everything first keeps a repeated load from duplicating rows.
        list.clear();
        extraFields.clear();
        basicFields.clear();
        primaryContactFields.clear();
        for (Data entity : data) {
            // New mode drops fields with in_add "0"; edit mode keeps every field.
            if (flag ==1) { //如果是 新建模式， 则不读取 详细界面的 字段
                if (entity.getIn_add().equals("0")){ // 说明在新建页不添加此字段
                    continue;
                }
                //处理发起人默认值的问题
                if (entity.getField().equals("owner_role_id")){
                    // When owner_role_id has no input tip, it shows the current role name and
                    // keeps the role id in tempdata, which pareDatalist submits.
                    if ((entity.getInput_tips() ==null) || entity.getInput_tips().equals(""))  {
                        entity.setDefault_value(OtherStatic.getRole_name());
                        entity.setTempdata(OtherStatic.getRole_id());
                    }

                }
            }else {// 编辑模式，填充编辑界面的数据
                // Precondition: every field definition needs an entry with the same field name in
                // editBean, because getEdititem returns null when none matches.
                NativeDetailBean.NativeDetailList editItem = getEdititem(entity.getField());
                entity.setDefault_value(editItem.getVal());
                entity.setTempdata(editItem.getId());
                Log.d("editItem.getField",editItem.getField().toString());
                // The address and next-step time are saved to preferences; pareDatalist reads
                // default_contract_address back when an edited address has empty input tips.
                if (editItem.getField().equals("address")){
                    PreferencesUtils.putString(context,"default_contract_address","");
                    PreferencesUtils.putString(context, "default_contract_address",editItem.getVal().toString());
                    Log.d("获取到的地址",PreferencesUtils.getString(context,"default_contract_address"));
                }
                if (editItem.getField().equals("nextstep_time")){
                    PreferencesUtils.putString(context,"default_nextstep_time",editItem.getVal().toString());
                }

            }

            //分组逻辑
            switch (entity.getIs_main()){
                case "0": // 表示 附加信息
                    extraFields.add(entity);
                    break;
                case "1": //  基本信息
                    basicFields.add(entity);
                    break;
                case "2":  // 首要联系人
                    primaryContactFields.add(entity);
                    break;
            }
        }
        // 每组第一个 添加一组标题
        if (extraFields.size()>0) {
            extraFields.get(0).setGroupName("附加信息");
        }
        if (basicFields.size()>0) {
            basicFields.get(0).setGroupName("基本信息");
        }
        if (primaryContactFields.size()>0) {
            primaryContactFields.get(0).setGroupName("首要联系人信息");
        }

        // Ids run on across the groups in the order basic, primary contact, extra; for example, 3
        // basic and 2 contact fields give the contacts ids 3 and 4 and the first extra field id 5.
        int i=0;
        for(Data entity:basicFields){
            ItemEntityUtil.create(entity).setId(i).setModelView(FieldItemView.class).attach(list);
            i++;
        }
        for(Data entity:primaryContactFields){
            ItemEntityUtil.create(entity).setId(i).setModelView(FieldItemView.class).attach(list);
            i++;
        }
        for(Data entity:extraFields){
            ItemEntityUtil.create(entity).setId(i).setModelView(FieldItemView.class).attach(list);
            i++;
        }
        if (view != null)
        view.upDataList(list);
    }

    /**
     * Linear search of editBean by field name; the first match is returned, or null when none
     * matches.
     */
    private NativeDetailBean.NativeDetailList getEdititem(String field){
        Iterator<NativeDetailBean.NativeDetailList> iterator=editBean.getData().iterator();
        while (iterator.hasNext()){
        NativeDetailBean.NativeDetailList list = iterator.next();
            if (list.getField().equals(field)){
                // 编辑器类型的字段不支持修改
                if (list.getForm_type().equals("editor")){
                    // Editor-type values are replaced in the shared detail bean itself, so the
                    // placeholder text is what gets shown; pareDatalist leaves it out on submit.
                    list.setVal("此内容为编辑器，暂不支持修改。");
                    return list;
                }
                return list;
            }
        }
        return null;
    }
    /**
     *  RequestFailure 得到网络框架的错误判别
     */

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Network failures reach the view with the same request code, so it can tell a failed load
        // from a failed submit.
        view.responseBack(RequestCode, strMsg, false);

    }
    /**
     * 获取位置的BEAN
     *
     * **/

    public ItemEntity getItem(int position){
        // Positions past the end yield null; a negative position still throws.
        if (position >=list.size()){
            return null;
        }
        return list.get(position);
    }


    /**
     * Builds the submission object keyed by field name, one entry per row, taking the value from
     * default_value or tempdata depending on the field and its form_type.
     */
    private JSONObject pareDatalist(){
        JSONObject json = new JSONObject();
        for (ItemEntity item:list){
            Data d = (Data)item.getContent();
            // An edited editor-type field only holds the placeholder, so the stored content stays.
            if (flag != 1 && d.getForm_type().equals("editor")) {
                continue;
            }
            // owner_role_id is handled before the form_type switch, so its id is sent whatever its
            // form type.
            if (d.getField().equals("owner_role_id")){  // 在详细界面显示的  应为发起人id，而不是名字
                try {
                    json.put(d.getField(),d.getTempdata());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                continue;

            }
            Log.d("d.getForm_type",d.getForm_type().toString());
            switch (d.getForm_type()){
                case "box":  //复选框 多选框 单行文本框 单选框
                    try {
                        SetData map = d.getSetting();
                        // Checkbox values are stored as one string joined by "、" and sent as an
                        // array: "A、B" becomes ["A","B"], and an empty value becomes [""].
                        if ("checkbox".equals(map.getType())){ //说明为多选框，多选框的json需要赋值为数组的形式
                            String[] strs = d.getDefault_value().split("、");
                            JSONArray jarr = new JSONArray();
                            for (String s:strs){

                                jarr.put(s);
                            }
                            json.put(d.getField(),jarr);
                        }else {if (d.getField().equals("status_id")){
                                json.put(d.getField(),d.getTempdata());
                            }else
                        json.put(d.getField(),d.getDefault_value());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        }
                        // When an exception is caught above, the field is left out of the JSON and
                        // the loop goes on.
                        break;


                // Same handling as "box".
                case "b_box": //复选框
                    try {
                        SetData map = d.getSetting();
                        if ("checkbox".equals(map.getType())){ //说明为多选框，多选框的json需要赋值为数组的形式
                            String[] strs = d.getDefault_value().split("、");
                            JSONArray jarr = new JSONArray();
                            for (String s:strs){
                                jarr.put(s);
                            }
                            json.put(d.getField(),jarr);
                        }else {if (d.getField().equals("status_id")){
                            Log.d("状态id",d.getTempdata());
                            Log.d("状态值",d.getDefault_value());
                            json.put(d.getField(),d.getTempdata());
                        }
                        else
                            json.put(d.getField(),d.getDefault_value());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                // Customer and contact fields send the selected record id held in tempdata, not
                // the displayed name.
                case "customer": // 赋值为 选定客户的id传进去
                    try {
                        json.put(d.getField(),d.getTempdata());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "address":
                 // In new mode, input_tips must hold a JSON array string; if it doesn't parse, the
                 // address field is left out.
                 if (flag==1){ // 如果是发起界面
                     try {
                         JSONArray jarr = new JSONArray(d.getInput_tips());
                         if (jarr == null) { json.put(d.getField(),"");
                         }else
                             json.put(d.getField(),jarr);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }else { // 如果是编辑界面
                     try {
                         // In edit mode with empty input tips, a four-slot array is sent:
                         // province, city and district blank, and the address saved to preferences
                         // by initData last.
                         if (!d.getInput_tips().equals("")){
                             JSONArray jarr = new JSONArray(d.getInput_tips());
                             if (jarr == null) { json.put(d.getField(),"");
                             }else
                                 json.put(d.getField(),jarr);
                         }else{
                             Log.d("地址是否为空,如果明明有，则判断错误 jarr",d.getInput_tips().toString());
                             String contract_address = PreferencesUtils.getString(context, "default_contract_address").toString();
                             JSONArray jarr = new JSONArray();
                             jarr.put(0,"");//省
                             jarr.put(1,"");//市
                             jarr.put(2,"");//区
                             jarr.put(3,contract_address);
                             json.put(d.getField(),jarr);
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }


                 }
                  break;
                // Date-times are sent as the displayed text.
                case "datetime":
                    try {
                        json.put(d.getField(),d.getDefault_value());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "contacts":
                    try {
                        json.put(d.getField(),d.getTempdata());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other form type sends its displayed text.
                default:
                    try {
                        json.put(d.getField(),d.getDefault_value());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return json;
    }


   // 编辑状态 按详细数据给字段赋值
    public void setData(NativeDetailBean nbean){
          // Copies detail values into the rows already built, matching each row to the first
          // detail entry with the same field name; it does not refresh the view.
          List<NativeDetailBean.NativeDetailList> lt =  nbean.getData();
          for (ItemEntity item:list){

              Data data = (Data)item.getContent();
              for(NativeDetailBean.NativeDetailList l:lt){
                  if (data.getField().equals(l.getField())){
                      // 时间类型字段，空值或0时置空
                      if (l.getField().contains("time")){
                          // Time values of "" or "0" are normalized to blank here. Other fields
                          // take the raw value below.
                          String time = l.getVal();
                          // For fields whose name contains "time", a value of "" or "0" becomes
                          // blank; any other value is copied as is.
                          if (!time.equals("") && !time.equals("0")){
                              data.setDefault_value(time);

                          }else{
                              data.setDefault_value("");
                          }

                      }
                      // 发起人字段保存其id
                      if (l.getField().contains("owner_role_id")){
                        // owner_role_id also keeps its id in tempdata, so pareDatalist submits the
                        // id.
                        data.setTempdata(l.getId());
                       }

                      // Non-time fields take the raw value, so the time fields are assigned only
                      // once, in the branch above.
                      if (!l.getField().contains("time")){
                          data.setDefault_value(l.getVal());
                      }
                      item.setContent(data);
                      break;
                  }
              }
          }

    }

    /**
     * Writes the contact name and id into the first row with form_type "contacts" only; with no
     * such row, the list is left unchanged.
     */
    public void updataCC(String name ,String cdid){
        for (ItemEntity it:list){
            Data dd = (Data)it.getContent();
            if (!dd.getForm_type().equals("contacts")){
                continue;//form_type为联系人才会执行赋值操作
            }
            // The row's id equals its index, so set writes the updated item back in place.
            int i = (int)it.getId();
            dd.setDefault_value(name);
            dd.setTempdata(cdid);
            it.setContent(dd);
            list.set(i,it);
            break;
        }
    }


}
