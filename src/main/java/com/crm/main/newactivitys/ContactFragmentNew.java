/*
 * Shows the company's people as a list sorted by pinyin initial, with a letter sidebar for
 * jumping, a department drop-down filter and a search dialog. Every load goes through
 * requestMothed, which posts to the server with a request code; RequestSuccess then sends code 1
 * replies to doOne and all other replies to doTwo. doOne reads the department list and all users,
 * while doTwo reads one department's users or search hits. Both turn the people into sortable
 * entries with filledData, sort them and put a new SortAdapter on contact_ListView. The field sou
 * holds the code used for department and search requests, and the search dialog sets and resets
 * it.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.ContactPopAdapter;
import com.crm.entity.ContactDepartBean;
import com.crm.fragment.BackHandledFragment;
import com.crm.listview.XListView;
import com.crm.main.ContactDetailsActivity;
import com.crm.sortlistview.CharacterParser;
import com.crm.sortlistview.PinyinComparator;
import com.crm.sortlistview.SideBar;
import com.crm.sortlistview.SortAdapter;
import com.crm.sortlistview.SortModel;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the HTTP callback for its own requests, and consumes touches on its root view.
 */
public class ContactFragmentNew extends BackHandledFragment implements HttpUtils.RequestCallback,View.OnTouchListener{
    private LinearLayout head_ll;
    private ImageView menu,xiala;
    private  ListView contact_ListView;
    private List<SortModel> user_lt,sub_user_lt;
    private  SortAdapter con_adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private Dialog mSaveDialog,ad;
    private Context con;
    private JSONObject contact_depart_json,contact_sub_json;
    private LinearLayout contact_content_left_button;
    private View contact_greeaview;
    private PopupWindow contact_title_pop = null;
    private View contact_pop;
    private ContactPopAdapter con_pop_adapter;
    private LinearLayout contact_xiala_lay;
    private ListView contact_pop_listview;
    private LinearLayout contact_search_lay;
    private TextView contact_content_titletv;
    private EditText search_edit;
    private LayoutInflater inflater;
    private Button search_bt;
    private LinearLayout layout_myview;
    private String edit_str;
    private String search_content;
    private int screenWidth;
    private View contentView,rootView;
    private String title;
    private ArrayList<ContactDepartBean> depart_lt;
    private XListView search_listview;
    /**
     * Request code for department and search requests. It is 2 by default, is set to 1 for a
     * search under the all-departments entry, and goes back to 2 when the search dialog is
     * cancelled or closed with back.
     */
    private int sou=2;
    private ACache mCache;
    /**
     * Updated on every scroll of the main list to the adapter positions of the first and last rows
     * on screen.
     */
    protected int firstVisiblePosition;
    protected int lastVisiblePosition;

    /**
     * Holds -1 when no row is selected. MyAnimationListener toggles it between -1 and an expanded
     * row position.
     */
    private int currentPositon = -1;
    private View animationView;
    /**
     * Must be true for a click in the full-list mode from doOne to open details.
     * MyAnimationListener sets it back to true when an animation ends.
     */
    private boolean animationFinished = true;
    /**
     * Plays the same gating role for clicks on lists built by doTwo.
     */
    private boolean animationFinished1 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context, cache and loading dialog must exist before findView, because findView uses
        // them and also starts the first request.
        con=getActivity();
        mCache=ACache.get(con);
        mSaveDialog=OtherStatic.createLoadingDialogBlack(con,getString(R.string.loading_wait));
        rootView = inflater.inflate(R.layout.contact, container, false);
        this.inflater=inflater;
        findView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers onTouch on the root, so touches stop at this fragment and do not reach views
        // beneath it.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 这里什么也不做，只用于防止该view的onTouch事件传递到Fragment下方的其他view，从而避免类似MotionEvent事件在下级view中消失的问题发生。
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds all views and listeners, then starts the initial all-users load with request code 1.
     * That load fills depart_lt, which the drop-down and search need later.
     */
    private void findView(View contact_v) {
            head_ll=(LinearLayout) contact_v.findViewById(R.id.contact_conent_title_relay);
            menu=(ImageView) contact_v.findViewById(R.id.contact_iv);
            contact_content_titletv=(TextView) contact_v.findViewById(R.id.contact_content_titletv);
            xiala=(ImageView) contact_v.findViewById(R.id.contact_title_xiala);
            // Applies the header colour setting from the cache to the title bar views.
            OtherStatic.ChangeHeadColor(con,mCache,head_ll,menu,contact_content_titletv,xiala);
            contact_ListView=(ListView) contact_v.findViewById(R.id.country_lvcountry);
            contact_content_left_button=(LinearLayout) contact_v.findViewById(R.id.contact_content_left_button);
            contact_greeaview=contact_v.findViewById(R.id.contact_greeaview);
            contact_xiala_lay=(LinearLayout) contact_v.findViewById(R.id.contact_xiala_lay);
            contact_search_lay=(LinearLayout) contact_v.findViewById(R.id.contact_search_lay);
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();
            sideBar=(SideBar) contact_v.findViewById(R.id.sidrbar);
            dialog=(TextView) contact_v.findViewById(R.id.dialog);
            // The sidebar shows the letter being touched in this overlay TextView.
            sideBar.setTextView(dialog);
            contact_content_titletv.setText(R.string.all);
            contact_ListView.setDividerHeight(0);
            contact_ListView.setDivider(null); //listView减去间隙
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Letters can be touched before the first response has built an adapter.
                    if (con_adapter == null) {
                        return;
                    }
                    // Looks up the first row in the letter's section. Nothing moves when the
                    // adapter returns -1, meaning no contact has that initial.
                    int position = con_adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        contact_ListView.setSelection(position);
                    }
                }
            });
            contact_search_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });

            contact_content_left_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       // Closes this fragment by popping the host activity's fragment back stack.
                       getActivity().getSupportFragmentManager().popBackStack();
                }
            });

            //部门选择
            contact_xiala_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("下拉","下拉");
                    // A new popup layout is inflated on every click. The list setup below then
                    // runs against this new view on both branches, including the dismiss branch.
                    contact_pop=inflater.inflate(R.layout.custom_pop1,null);
                    // Clicking the header works as a toggle: if the drop-down is showing it is
                    // dismissed, otherwise a new one is built and shown.
                    if (contact_title_pop!=null&&contact_title_pop.isShowing()) {
                        contact_title_pop.dismiss();
                        contact_title_pop=null;
                    } else {
                        contact_title_pop=null;
                        contact_title_pop = new PopupWindow(contact_pop,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        contact_title_pop.setAnimationStyle(R.style.animation);//添加弹出、弹入的动画
                        contact_title_pop.setOutsideTouchable(true);
                        contact_title_pop.setFocusable(true);
                        // A background drawable is set so the outside-touchable setting takes
                        // effect and a tap outside the popup dismisses it.
                        contact_title_pop.setBackgroundDrawable(new BitmapDrawable());
                        // Offset places the drop-down about a third of the way across.
                        screenWidth = getResources().getDisplayMetrics().widthPixels;
                        // For example, on a screen 1080 pixels wide the x offset is 1080/3-20 =
                        // 340 pixels from the anchor.
                        contact_title_pop.showAsDropDown(contact_greeaview, screenWidth/3-20, 0);
                    }

                    contact_pop_listview=(ListView) contact_pop.findViewById(R.id.custom_pop_listview);
                    // Uses depart_lt from doOne. Row positions match depart_lt indexes, so row 0
                    // is the all-departments entry.
                    con_pop_adapter=new ContactPopAdapter(depart_lt,con);
                    contact_pop_listview.setAdapter(con_pop_adapter);
                    contact_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            contact_title_pop.dismiss();
                            // Only one department is checked at a time: every flag is reset to
                            // "false" and then the tapped one is set to "true".
                            for (ContactDepartBean contactDepartBean : depart_lt) {
                                contactDepartBean.setCheck("false");
                            }
                            depart_lt.get(position).setCheck("true");
                            // The title shows the chosen department name, and search later reads
                            // that title to find which department to query.
                            contact_content_titletv.setText(depart_lt.get(position).getName());
                            String did=depart_lt.get(position).getDepartment_id();
                            con_pop_adapter.notifyDataSetChanged();
                            //请求数据
                            mSaveDialog.show();
                            String path ="";
                            // The all-departments entry with id "0" reloads everything with code 1
                            // and goes to doOne. A real department asks for its users by
                            // department_id and uses the current sou, normally 2, so the reply
                            // goes to doTwo.
                            if("0".equals(did)){
                                path=Urls.getQian()+"m=Message&a=index";
                                requestMothed(path,"",1);
                            }else{
                                path=Urls.getQian()+"m=Message&a=index&department_id="+did;
                                requestMothed(path,"",sou);
                            }
                        }
                    });
                }
            });
            // Both RequestSuccess and RequestFailure dismiss this dialog.
            mSaveDialog.show();
            String path=Urls.getQian()+"m=Message&a=index";
            requestMothed(path,"",1);
    }


    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        mSaveDialog.dismiss();
        if(RequestCode==1){
            doOne(response.toString());
        }else{
            doTwo(response.toString());
        }
    }

    //返回当前符合情况的数据,搜索行为
    private void doTwo(String response) {
        try {
            // When the reply is not valid JSON, contact_sub_json becomes null. DateJieXi then
            // catches the error and returns an empty list, so what follows still runs.
            contact_sub_json=new JSONObject(response);
        } catch (JSONException e2) {
            contact_sub_json=null;
            e2.printStackTrace();
        }
        sub_user_lt=DateJieXi(contact_sub_json);
        // DateJieXi never returns null, so an empty reply always gives the no-data toast and an
        // empty list.
        if(sub_user_lt!=null&&sub_user_lt.size()==0){
            Toast.makeText(con, R.string.nodata_curr, Toast.LENGTH_SHORT).show();
        }
        sub_user_lt=filledData(sub_user_lt);
        Collections.sort(sub_user_lt, pinyinComparator);
        // A new adapter replaces whatever list was shown. The click listener reads sub_user_lt
        // when a row is tapped, so positions always match the list now on screen.
        con_adapter=new SortAdapter(con, sub_user_lt,contact_ListView);
        contact_ListView.setAdapter(con_adapter);
        contact_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开详情
                if(animationFinished1) {
                    Intent intent1 = new Intent(getActivity(), ContactDetailsActivity.class);
                    // The details activity gets the contact's role id, name and image.
                    intent1.putExtra("role_id", sub_user_lt.get(position).getRole_id());
                    intent1.putExtra("role_name", sub_user_lt.get(position).getName());
                    intent1.putExtra("role_img", sub_user_lt.get(position).getImg());
                    Log.d("role_id", sub_user_lt.get(position).getRole_id());
                    getActivity().startActivity(intent1);
                }
            }
        });
    }

    //部门id---一级
    private void doOne(String response) {
       try {
           contact_depart_json=new JSONObject(response);
           // Only status 3 rebuilds the data. The getString("info") call throws when info is
           // absent, which skips the rest of the parsing through the catch below.
           int statu=contact_depart_json.getInt("status");
           contact_depart_json.getString("info");
           if(3==statu){
               JSONObject json1=contact_depart_json.getJSONObject("data");
               JSONArray jsonarray1=json1.getJSONArray("departments_list");//部门名称
               JSONArray jsonarray2=json1.getJSONArray("user_list");//人员列表
               // depart_lt and user_lt are rebuilt from scratch on each status 3 reply. With any
               // other status, user_lt keeps its previous contents.
               depart_lt=new ArrayList<ContactDepartBean>();
               user_lt=new ArrayList<SortModel>();
               depart_lt.clear();
               //"全部"额外添加
               ContactDepartBean all=new ContactDepartBean();
               all.setName(getString(R.string.all));
               all.setDepartment_id("0");
               all.setCheck("true");
               depart_lt.add(all);
                   for(int i=0;i<jsonarray1.length();i++){
                       // Any entry that is not an object, or that lacks name or department_id,
                       // throws here and stops the whole parse. The departments read before the
                       // error stay in depart_lt.
                       JSONObject json2=(JSONObject) jsonarray1.opt(i);
                       ContactDepartBean depart=new ContactDepartBean();
                       String name=json2.getString("name");
                       String depart_id=json2.getString("department_id");
                       depart.setDepartment_id(depart_id);
                       depart.setName(name);
                       depart.setCheck("");
                       depart_lt.add(depart);
                   }
               for(int i=0;i<jsonarray2.length();i++){
                   JSONObject json3=(JSONObject) jsonarray2.opt(i);
                   SortModel user=new SortModel();
                   // Every user needs all seven fields. A missing field throws, so no later users
                   // are added.
                   String user_name=json3.getString("user_name");
                   String department_name=json3.getString("department_name");
                   String role_name=json3.getString("role_name");
                   String role_id=json3.getString("role_id");
                   String department_id=json3.getString("department_id");
                   String img=json3.getString("img");
                   String phone=json3.getString("telephone");
                   user.setName(user_name);
                   user.setDepart_name(department_name);
                   user.setRole_name(role_name);
                   user.setRole_id(role_id);
                   user.setDepart_id(department_id);
                   user.setImg(img);
                   user.setPhone(phone);
                   user_lt.add(user);
               }
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
        //请求失败时列表可能尚未创建
        if(user_lt==null){
            user_lt=new ArrayList<SortModel>();
        }
        if(user_lt!=null&&user_lt.size()==0){
            Toast.makeText(con, R.string.nodata_curr, Toast.LENGTH_SHORT).show();
        }
        // filledData returns new SortModel objects. The adapter and the click listener below both
        // use this new list.
        user_lt=filledData(user_lt);
        Collections.sort(user_lt, pinyinComparator);
        con_adapter=new SortAdapter(con, user_lt,contact_ListView);
        contact_ListView.setAdapter(con_adapter);
        contact_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only opens when animationFinished is true. The listener reads user_lt when
                // clicked, so it follows whatever list doOne built last.
                if(animationFinished) {
                    Intent intent1 = new Intent(getActivity(), ContactDetailsActivity.class);
                    intent1.putExtra("role_id", user_lt.get(position).getRole_id());
                    intent1.putExtra("role_name", user_lt.get(position).getName());
                    intent1.putExtra("role_img", user_lt.get(position).getImg());
                    Log.d("role_id", user_lt.get(position).getRole_id());
                    getActivity().startActivity(intent1);
                }

            }
        });

        // Only this full-list mode tracks the visible range. Lists built by doTwo keep the last
        // scroll listener installed on contact_ListView.
        contact_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisiblePosition = view.getFirstVisiblePosition();
                lastVisiblePosition = view.getLastVisiblePosition();
            }

        });

    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // On failure only the loading dialog is dismissed. The list, depart_lt and sou keep their
        // previous values.
        mSaveDialog.dismiss();
    }
    /**
     * Posts a single "name" parameter holding the search text (empty for plain loads) along with
     * the session id. The request code comes back unchanged in RequestSuccess or RequestFailure to
     * choose the parser.
     */
    private void requestMothed(String path, String sousuo, int requestcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", sousuo);

        // 发送请求
        HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), requestcode, this);
    }

    /**
     * 实体类填充数据
     * @param date
     * @return
     */
    private List<SortModel> filledData(List<SortModel> date){
        // Copies name, department, image, phone and role fields into new SortModel objects and
        // adds the sort letter. Other fields are not carried over. The input must not be null.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for(int i=0; i < date.size(); i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setDepart_id(date.get(i).getDepart_id());
            sortModel.setDepart_name(date.get(i).getDepart_name());
            sortModel.setImg(date.get(i).getImg());
            sortModel.setPhone(date.get(i).getPhone());
            sortModel.setRole_id(date.get(i).getRole_id());
            sortModel.setRole_name(date.get(i).getRole_name());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            if(pinyin==null||pinyin.equals("")){
                pinyin=date.get(i).getPhone();//如果没有名字,请用电话号码代替
            }
            // Stays empty when there is neither pinyin nor a phone number, which also ends in the
            // "#" section.
            String sortString="";
            if(pinyin!=null&&!pinyin.equals("")){
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    //数据解析
    private List<SortModel> DateJieXi(JSONObject json) {
        // Returns an empty list when the status is not 2 or info is not "success", and also on any
        // exception, including a null json. The callers rely on this never being null.
        List<SortModel> lt=new ArrayList<SortModel>();
        try {
            int status=json.getInt("status");
            String info = json.getString("info");
            if(2==status&&"success".equals(info)){
               JSONArray json1=json.getJSONArray("data");
               for(int i=0;i<json1.length();i++){
                   // If any item lacks one of the seven fields, parsing stops there, but the users
                   // already added are still returned.
                   JSONObject json2=json1.optJSONObject(i);
                   SortModel user=new SortModel();
                   String user_name=json2.getString("user_name");
                   String depart_name=json2.getString("department_name");
                   String role_name=json2.getString("role_name");
                   String role_id=json2.getString("role_id");
                   String depart_id=json2.getString("department_id");
                   String img=json2.getString("img");
                   String phone=json2.getString("telephone");
                   user.setName(user_name);
                   user.setDepart_name(depart_name);
                   user.setRole_name(role_name);
                   user.setRole_id(role_id);
                   user.setDepart_id(depart_id);
                   user.setPhone(phone);
                   user.setImg(img);
                   lt.add(user);
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       return lt;
    }
    /**
     * Saves the current title so the search button can match it to a department in depart_lt. It
     * also hides the search bar until the dialog is cancelled or closed with back.
     */
    protected void search() {
        //弹窗显示搜索界面
        initSearchPop();
        title=contact_content_titletv.getText().toString();
        contact_search_lay.setVisibility(View.GONE);
        ad.show();
        // The content view is set again after show, using the same view that initSearchPop built.
        ad.setContentView(contentView);
    }

    //弹窗显示搜索界面
    private void initSearchPop() {
        // Each search builds a new dialog and new views, so no text or listener carries over from
        // an earlier search.
        contentView=inflater.inflate(R.layout.popwindow,null);
        ad = new Dialog(con, R.style.my_dialog);
        ad.setContentView(contentView);
        layout_myview=(LinearLayout) contentView.findViewById(R.id.layout_myview);
        search_edit=(EditText) contentView.findViewById(R.id.search_pop_edit);
        search_bt=(Button) contentView.findViewById(R.id.search_pop_bt);
        search_listview  = ((XListView) contentView.findViewById(R.id.lvNews));
        search_listview.setPullRefreshEnable(false);
        search_listview.setPullLoadEnable(false);
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back restores the search bar and resets sou to 2. Returning false leaves the
                // default back handling to the dialog as well.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    contact_search_lay.setVisibility(View.VISIBLE);
                    sou=2;
                    ad.dismiss();
                }
                return false;
            }
        });
        popListener();
    }
    private void popListener() {
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索字符串
                if(s.length()>0){
                    search_bt.setText(R.string.search);
                }else{
                    search_bt.setText(R.string.cancel);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records the field's text as it was before each edit.
                edit_str=search_edit.getText().toString();
                Log.e("Stringedit",edit_str);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches only when the button's current label equals this literal. Any other
                // label is handled as cancel.
                if(search_bt.getText().toString().equals("搜索")){
                    search_content=search_edit.getText().toString();
                    //显示缓冲条
                    mSaveDialog.show();
                    layout_myview.setBackgroundColor(Color.WHITE);
                    //搜索回显（请求搜索数据）
                   for(int i=0;i<depart_lt.size();i++){
                       String name=depart_lt.get(i).getName();
                       // Each department whose name equals the saved title sends a request. The
                       // reply goes through RequestSuccess into the main list behind the dialog.
                       if(title.equals(name)){
                           Log.e("搜搜搜索索素偶",name+"-----------");
                           // "全部" (department 0) answers the status-3 department-and-users shape
                           // read by doOne (1); a department answers its users, read by doTwo (2).
                           sou="0".equals(depart_lt.get(i).getDepartment_id())?1:2;
                           String path=Urls.getQian()+"m=Message&a=index&department_id="+depart_lt.get(i).getDepartment_id();
                           requestMothed(path,search_content,sou);
                       }
                   }
                }else{
                    //取消，回到之前的界面
                    contact_search_lay.setVisibility(View.VISIBLE);
                    // Cancel puts back the state that back also restores: the search bar is
                    // visible again and the code for later department requests returns to 2.
                    sou=2;
                    if(ad.isShowing())
                        ad.dismiss();
                }
            }
        });
    }

    /**
     * Animation callbacks for one list row. The row position and list come from the constructor,
     * and only the four-argument form enables the toggle of currentPositon.
     */
    class MyAnimationListener implements Animation.AnimationListener{
        private int position;
        private List<SortModel> lt;
        private boolean isRefresh;
        private boolean Finished;

        public MyAnimationListener(int position, List<SortModel> lt, boolean Finished) {
            this.position = position;
            this.lt = lt;
            this.Finished = Finished;
        }

        public MyAnimationListener(int position, boolean isRefresh, List<SortModel> lt, boolean Finished) {
            this.position = position;
            this.isRefresh = isRefresh;
            this.lt = lt;
            this.Finished = Finished;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Changes only this listener's own flag, not the fragment's animationFinished.
            Finished = false;
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            SortModel item = lt.get(position);
            item.setShow(item.isShow());
            if(isRefresh){
                // Toggles the expanded row. For example, with currentPositon at -1, ending on row
                // 3 sets it to 3, and ending on row 3 again sets it back to -1.
                currentPositon = (position == currentPositon) ? -1 : position;
            }
            // Reopens row clicks in the full-list mode built by doOne.
            animationFinished = true;

        }

    }


    @Override
    public boolean BackPressed() {
        // Reports the back press as not handled by this fragment.
        return false;
    }

}
