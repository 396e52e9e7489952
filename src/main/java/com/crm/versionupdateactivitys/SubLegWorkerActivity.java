/*
 * Shows the current user's subordinates as an alphabetically indexed list and opens a sign-in
 * record screen for the one tapped. onCreate binds the views and listeners, then either shows a
 * full-screen dialog or posts one request whose reply comes back to this activity through
 * RequestSuccess or RequestFailure. RequestSuccess turns each entry of the reply's data array into
 * a SortModel, runs the list through filledData to assign index letters, sorts it with
 * PinyinComparator and gives it to a SortAdapter. The side bar and item clicks then read positions
 * and items from that adapter, so both do nothing useful until a reply has been parsed.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.ContactPopAdapter;
import com.crm.entity.ContactDepartBean;
import com.crm.sortlistview.CharacterParser;
import com.crm.sortlistview.PinyinComparator;
import com.crm.sortlistview.SideBar;
import com.crm.sortlistview.SortAdapter;
import com.crm.sortlistview.SortModel;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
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

public class SubLegWorkerActivity extends Activity implements HttpUtils.RequestCallback {

	private ListView contact_ListView;   //联系人列表
	private SortAdapter con_adapter;  //联系人适配器
	
	private CharacterParser characterParser;  //汉字转拼音的类
	private PinyinComparator pinyinComparator;//拼音比较器，对联系人列表排序
	private SideBar sideBar; //联系人列表右边的侧栏
	private TextView dialog; //侧栏触摸时显示当前字母

	private Context con;   //上下文
	/**
	 * These hold the parsed reply of the most recent successful request, and RequestSuccess
	 * overwrites both on each call.
	 */
	private JSONObject contact_json;  //请求返回的数据
	private JSONArray sub_user_json; //下属用户数据

	private ArrayList<ContactDepartBean> depart_lt = new ArrayList<ContactDepartBean>(); //存储部门的集合
	
	private List<SortModel> user_lt = new ArrayList<SortModel>();
	
	/**
	 * After each parsed entry this is replaced by the list filledData returns, so the adapter ends
	 * up with a freshly sorted copy rather than this initial instance.
	 */
	private List<SortModel> sub_user_lt = new ArrayList<SortModel>();//下属联系人列表
	
	private TextView contact_content_titletv; // 头像右边的标题文字
	private ImageView xiala, menu; //头像右边的下拉（隐藏了）
	private LinearLayout contact_content_left_button; //本界面左边的键
	private LinearLayout head_ll;
	
	private Dialog mSaveDialog; // 查询过程中提示

	/**
	 * These are set by the scroll listener installed in RequestSuccess to the first and last
	 * visible rows of the list.
	 */
	protected int firstVisiblePosition;
	protected int lastVisiblePosition;
	
	private PopupWindow contact_title_pop = null; // 当前界面右上角弹出的下拉界面
	private View contact_pop;
	private ContactPopAdapter con_pop_adapter;//当前界面头像栏下拉用到的适配器
	private View contact_greeaview;
	private LinearLayout contact_xiala_lay;
	private ListView contact_pop_listview;
	private ACache mCache;
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact); // 设置内容的View
		MyApplication.initWindow(this);
		con = this;
		mCache = ACache.get(con);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(con, "查询数据，请稍等。。。。");
		OpenSourceTools sourcetool = new OpenSourceTools();
		findView();
		initEventListener();
		// When checkPermission returns true, only the full-screen dialog is shown: no request is
		// sent, the loading dialog stays hidden and the list never gets an adapter.
		if(sourcetool.checkPermission()){
			sourcetool.showFullScreenDialog(this);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", "");
			// Request code 1 is handed back to both callbacks, though neither of them branches on
			// it.
			HttpUtils.FH_POST(Urls.getQian() + "m=message&a=index&by=sub", params,
					OtherStatic.getSession_id(), 1, this);
			// The loading dialog is shown after the post is queued, and RequestSuccess and
			// RequestFailure each dismiss it.
			mSaveDialog.show();
		}
		
	}
	// 设置控件id
		private void findView() {
			head_ll = (LinearLayout) findViewById(R.id.contact_conent_title_relay);
			menu = (ImageView) findViewById(R.id.contact_iv);
			contact_content_titletv = (TextView) findViewById(R.id.contact_content_titletv);
			xiala = (ImageView) findViewById(R.id.contact_title_xiala);
			// This runs only after the four header views are found, because it receives them as
			// arguments.
			OtherStatic.ChangeHeadColor(con, mCache, head_ll, menu, contact_content_titletv, xiala);
			contact_ListView = (ListView) findViewById(R.id.country_lvcountry);//联系人列表
			contact_content_left_button = (LinearLayout) findViewById(R.id.contact_content_left_button);
			contact_greeaview= (View) findViewById(R.id.contact_greeaview);
			contact_xiala_lay= (LinearLayout) findViewById(R.id.contact_xiala_lay);
			// The title is fixed to 全部 and the dropdown arrow beside it is hidden.
			contact_content_titletv.setText("全部");
			xiala.setVisibility(View.GONE);
			characterParser = CharacterParser.getInstance(); // 两个拼音类
			pinyinComparator = new PinyinComparator();
			sideBar = (SideBar) findViewById(R.id.sidrbar);
			dialog = (TextView) findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
		}

		// 给控件添加事件监听
		private void initEventListener() {
			// 根据触摸的字母定位列表
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				// 该字母首次出现的位置
				@Override
				public void onTouchingLetterChanged(String s) {
					// The adapter is only created in RequestSuccess, so a side bar touch before
					// the data arrives is ignored. A result of -1 means no contact
					// starts with that letter, and the list is left where it is.
					if (con_adapter == null) {
						return;
					}
					int position = con_adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						contact_ListView.setSelection(position);

					}
				}
			});
			//关闭本界面
			contact_content_left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
		contact_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter was built from the sorted list, so position maps to the same SortModel
			// the row shows, and that model is passed whole as a Serializable extra under the key
			// b.
			Intent intent = new Intent(SubLegWorkerActivity.this,LegWorkSignRecordActivity.class);
			Bundle b = new Bundle();
			SortModel bean = (SortModel) con_adapter.getItem(position);
			b.putSerializable("b", bean);
			intent.putExtras(b);
			startActivity(intent);
		}
	});
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// The dialog is dismissed before parsing so it also closes when the reply is not valid
		// JSON.
		mSaveDialog.dismiss();
		try {
			contact_json = new JSONObject(t.toString());
			sub_user_json = contact_json.getJSONArray("data");//当前成员的下属集合
		    // getString throws JSONException when a key is missing, which ends the loop at that
		    // entry, while entries added before it stay on screen.
		    for(int i=0;i<sub_user_json.length();i++)
		    {
		    	JSONObject json3 =  (JSONObject) sub_user_json.opt(i);//获得下属用户
	            SortModel user = new SortModel();
		    	String user_name = (String) json3.getString("user_name");
		    	String department_name = (String) json3.getString("department_name");
		    	String role_name = (String) json3.getString("role_name");
		    	String role_id = (String) json3.getString("role_id");
		    	String department_id = (String) json3.getString("department_id");
		    	String img = (String)json3.getString("img");
		    	String phone = (String)json3.getString("telephone");
		    	
		        user.setName(user_name);
		        user.setDepart_name(department_name);
		    	user.setRole_name(role_name);
		        user.setRole_id(role_id);
		        user.setDepart_id(department_id);
		        user.setImg(img);
		        user.setPhone(phone);
		        sub_user_lt.add(user);
		        // Each pass recomputes sort letters for the whole list, re-sorts it and installs a
		        // new adapter; with three entries, filledData runs over 1, then 2, then 3 items,
		        // and the last adapter shows all three in pinyin order.
		        sub_user_lt = filledData(sub_user_lt);
		        Collections.sort(sub_user_lt, pinyinComparator); //按照字母排序
		        con_adapter = new SortAdapter(con, sub_user_lt, contact_ListView);
				contact_ListView.setAdapter(con_adapter);
				con_adapter.notifyDataSetChanged();        
		    }
		    // This is checked after the loop: an empty data array leaves no adapter set, so a
		    // toast tells the user there are no subordinates and the side bar is hidden.
		    if(sub_user_lt == null || sub_user_lt.size()==0 || sub_user_lt.equals("")){
		    	Toast.makeText(con, "您没有下属！", Toast.LENGTH_SHORT).show();
		    	Log.d("sub_user_lt", sub_user_lt.toString());
		    	sideBar.setVisibility(View.GONE);
		    }
		   // A new scroll listener is set on each successful reply and replaces the previous one.
		   contact_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					firstVisiblePosition = view.getFirstVisiblePosition();
					lastVisiblePosition = view.getLastVisiblePosition();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		mSaveDialog.dismiss();
		// Only the toast is shown: the list stays as it was and nothing retries the request.
		Toast.makeText(con, "请求数据异常", Toast.LENGTH_LONG).show();
	}
	/**
	 * 为ListView填充数据目前的联系人
	 * 
	 * @param date
	 * @return
	 */
	// 初始化联系人数据
	private List<SortModel> filledData(List<SortModel> date) {
		// Builds new SortModel copies instead of editing the input, copying seven fields and
		// computing each index letter afresh, so a sort letter already on an input item is not
		// carried over.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setDepart_id(date.get(i).getDepart_id());
			sortModel.setDepart_name(date.get(i).getDepart_name());
			sortModel.setImg(date.get(i).getImg());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setRole_id(date.get(i).getRole_id());
			sortModel.setRole_name(date.get(i).getRole_name());
			
			String pinyin = characterParser.getSelling(date.get(i).getName());//用户名转拼音
			// A null or empty pinyin falls back to the phone number so the entry can still get a
			// first character.
			if(pinyin == null || pinyin.equals("")){
				pinyin = date.get(i).getPhone();
			}
			String sortString = "";
			// If the phone is also empty, sortString stays empty, fails the [A-Z] test and the
			// entry is filed under #.
			if(pinyin == null || pinyin.equals("")){
			}else{
				 sortString = pinyin.substring(0, 1).toUpperCase();//获取拼音的首字母
			}
			 // 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase()); // 设置拼音首字母
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

}
