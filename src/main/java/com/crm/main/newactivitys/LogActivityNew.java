/*
 * Shows a paged list of work logs fetched from the server, switchable between all logs, the user's
 * own logs and subordinates' logs through a popup opened from the title bar. Every page request
 * goes through requesMothed, and its response comes back through RequestSuccess or RequestFailure
 * into the shared adapter. The fields flag, allcurr and allsize hold the selected list type, the
 * page last requested and the total page count the server reported. addData compares the last two
 * to decide when to stop load-more.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.MyLogAdapter;
import com.crm.dialog.WorkLogS_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.DiaryGsonBeans;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.main.DiaryActivity;
import com.crm.main.NewLogActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**日志列表 */
public class LogActivityNew extends FragmentActivity implements View.OnTouchListener,HttpUtils.RequestCallback{
	public static Dialog ad;
	private Context con;
	private View log_pop;
	private CustomPopAdapter cus_pop_adapter;
	private ListView log_pop_listview;
	private View log_greenview;
	private List<String> pop_list;
	private int screenWidth;
	private PopupWindow log_title_pop = null;
	private ImageView log_content_right;
	private ImageView log_search_lay;
	private ACache mCache;
	//标题
	private ImageView menu;
	private ImageView xiala;
	private TextView log_content_title;
	private LinearLayout head_ll;
	private LinearLayout log_content_left;
	private LinearLayout log_content_menu;
	//设置数据源
	private List<CurrentBean> currlist = new ArrayList<>();
	
	private int allcurr = 1;		//全部日志当前页码（服务器）
	private int mycurr = 1;		//员工日志当前页码
	private int puicurr = 1;		//下属日志当前页码
	
	private int allsize = 1;		//全部日志总页数（服务器）
	private int mysize = 1;		//员工日志总页数
	private int puisize = 1;		//下属日志总页数
	
	private int flag = 1;			//标识当前列表类型1全部日志，2我的日志，3下属日志
	
	private LinearLayout new_log;
	private LayoutInflater inflater;
	
	private RecyclerArrayAdapter adapter;
	EasyRecyclerView recyclerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_content);
		MyApplication.initWindow(this);
		// Registers for EventBus so onEventMainThread can close this screen; onDestroy
		// unregisters, and the two calls must stay paired.
		EventBus.getDefault().register(this);
	
		con = this;
		mCache = ACache.get(con);
		findView();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event on any view this listener is set on.
		return true;
	}
	
	
	private void findView(){
		mCache.put("log_fragment", "log_fragment");//用来记载日志等fragment的身份
		mCache.put("lastest_log_activity", "");//用来记载最新日志
		
		head_ll = (LinearLayout) super.findViewById(R.id.log_conent_title_relay);
		menu = (ImageView) super.findViewById(R.id.log_iv1);
		xiala = (ImageView) super.findViewById(R.id.log_iv2);
		log_content_title = (TextView) super.findViewById(R.id.log_content_title);
		log_search_lay = (ImageView) super.findViewById(R.id.log_search_lay);
		log_content_right = (ImageView) super.findViewById(R.id.log_content_right);
		// Receives the header views already found above, so it must stay after those lookups.
		OtherStatic.ChangeHeadColorBusiness(con, mCache, head_ll, menu, log_content_title, xiala, log_search_lay, log_content_right);
		log_content_left = (LinearLayout) super.findViewById(R.id.log_content_left);
		log_content_menu = (LinearLayout) super.findViewById(R.id.log_content_menu);

		new_log = (LinearLayout) super.findViewById(R.id.log_new_lay);
			
		log_greenview = super.findViewById(R.id.log_greenview);
		// Sends the first page request at once; inflater is set afterwards, which works because
		// only log_pop uses it, and that runs on a later click.
		initRecycleView();
		inflater = LayoutInflater.from(this);

		Listener();
	}
	
	private void initRecycleView(){
		recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(con));
		// setAdapterWithProgress shows the recycler view's progress state until the adapter
		// receives data.
		recyclerView.setAdapterWithProgress(adapter = new MyLogAdapter(con,currlist));
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Moves to the next page and requests it for the list type currently in flag.
				allcurr++;
				requesMothed(flag,allcurr,1);
			}
		});
		recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Empties the list before reloading page 1; RequestSuccess clears again when the
				// page-1 response arrives.
				adapter.clear();
				requesMothed(flag, 1,1);
			}
		});
		requesMothed(flag, 1,1);
	}
	
	private void requesMothed(int flag,int currpage ,int requestcode){
		// allcurr records the page just requested for any list type, so RequestSuccess and addData
		// treat it as the page of the response. For example, switching to my logs passes 1, and
		// the page-1 response then clears the previous type's entries.
		allcurr  = currpage;
		String byurl = "";
		Map<String, String> params = new HashMap<String, String>();
		// Only the cases 1 to 3 put the page number into params; the "by" value is sent both as a
		// parameter and in the query string.
		switch (flag) {
		case 1://全部日志
				params.put("p", currpage+"");
				params.put("name", "");
			break;
		case 2://我的日志
			params.put("p", currpage+"");
			params.put("name", "");
			params.put("by", "me");
			byurl = "&by=me";
			break;
		case 3://下属日志
			params.put("p", currpage+"");
			params.put("name", "");
			params.put("by", "sub");
			byurl = "&by=sub";
			break;
		}
		// The request code is handed back to the callbacks, which do not branch on it.
		HttpUtils.FH_POST(Urls.getQian() + "m=User&a=mylog"+byurl, params,OtherStatic.getSession_id(), requestcode, this);
	}
	
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			Gson gson = new Gson();
			// Any exception here, such as a body that is not the expected JSON, is caught below
			// and shows the error view.
			DiaryGsonBeans result = gson.fromJson(t.toString(),DiaryGsonBeans.class);
			if(result!=null&&result.getStatus()==1){
				 // The server's page field is taken as the total number of pages for the current
				 // list type.
				 allsize = result.getPage();
				 if(allcurr==1){//页重置
					 adapter.clear();
				 }
				 addData(result.getData());
			}else if(result!=null&&result.getStatus()==-1){
				 recyclerView.showError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			recyclerView.showError();
		}
	}
	
	private void addData(List<CurrentBean> data){
		adapter.addAll(data);
		// With allsize 3, the response for page 3 gives 3 >= 3 and shows the no-more footer; a
		// reported total of 0 pages already ends load-more on page 1.
		if(allcurr >=allsize){
			adapter.setNoMore(R.layout.view_nomore);
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
			// Pausing load-more keeps the footer from requesting again on its own after a failure.
			adapter.pauseMore();
			recyclerView.showError();
	}



	
	synchronized void initData(final DiaryGsonBeans result){
		List<CurrentBean> data =  result.getData();
	}
	
	private synchronized void switchList(){
		
	}
	
	//判断是否已经全部加载完成
	private void checknomore(int c , int a){

	}
	
	
	private void Listener(){
		log_content_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				log_pop();
			}
		});

		log_content_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		log_content_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(con,NewLogActivity.class);
				startActivity(it);
				// Closing this list after opening the editor keeps it out of the back stack.
				finish();
				
			}
		});
		log_search_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WorkLogS_Dialog dia = new WorkLogS_Dialog();
				dia.show(getSupportFragmentManager(), "LogActivityNew");
			}
		});
	}
	
	/**
	 * Passes the log ids of every entry in currlist, in list order, plus a start position; request
	 * code 1 lets onActivityResult handle a deletion made in the detail screen.
	 */
	private void gotoDetailAct(CurrentBean item){
		String log_id = item.getLog_id();
		ArrayList<String> ids = new ArrayList<>();
		for (CurrentBean c : currlist) {
			ids.add(c.getLog_id());
		}
		Intent it = new Intent(this,DiaryActivity.class);
		it.putStringArrayListExtra("log_ids", ids);
		it.putExtra("intoPosition", viewPosition);
		startActivityForResult(it, 1);
	}
	
	/**
	 * Toggles the type popup: a showing popup is dismissed and dropped, otherwise a new full-size
	 * popup is built and shown.
	 */
	private void log_pop() {
		// 引入窗口配置文件
		log_pop = inflater.inflate(R.layout.custom_pop1, null);
		// 创建PopupWindow对象
		if (log_title_pop != null && log_title_pop.isShowing()) {
			log_title_pop.dismiss();
			log_title_pop = null;
		} else {
			log_title_pop = null;
			log_title_pop = new PopupWindow(log_pop, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置动画效果
			log_title_pop.setAnimationStyle(R.style.animation);
			log_title_pop.setOutsideTouchable(true);
			log_title_pop.setFocusable(true);
			// Setting a background drawable together with outside touch lets a tap outside the
			// popup dismiss it.
			log_title_pop.setBackgroundDrawable(new BitmapDrawable());
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			// On a 1080 px wide screen the popup is shifted 1080 / 3 - 20 = 340 px to the right of
			// log_greenview.
			log_title_pop.showAsDropDown(log_greenview, screenWidth / 3 - 20, 0);
		}
		pop_list = new ArrayList<String>();
		pop_list.add("全部日志");
		pop_list.add("我的日志");
		pop_list.add("下属日志");
		log_pop_listview = (ListView) log_pop.findViewById(R.id.custom_pop_listview);
		cus_pop_adapter = new CustomPopAdapter(pop_list, con);
		log_pop_listview.setAdapter(cus_pop_adapter);

		log_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				log_content_title.setText(pop_list.get(arg2));
				log_title_pop.dismiss();
				// Rows 0 to 2 map to flags 1 to 3; choosing the type already shown only updates
				// the title and closes the popup without a new request.
				if(flag != arg2+1){
					flag = arg2+1;
					requesMothed(flag,1,1);
				}
			}
		});

	}
	
	int viewPosition = 0;
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success, removes the first entry whose log id equals the returned "delete_come"
		// value, and returns at once after that single removal.
		if(resultCode == RESULT_OK){
			String dele = data.getStringExtra("delete_come");
			int index = 0;
			for (CurrentBean d : currlist) {
				if(d.getLog_id().equals(dele)){
					adapter.remove(d);
					return;
				}
				index++;
			}
		}
	};
	/**
	 * Runs on the main thread for each DestoryActivityPage event; only the message
	 * "LogEditSaveSuccess" closes this screen.
	 */
	public void onEventMainThread(DestoryActivityPage msg){
		if(msg.getMsg().equals("LogEditSaveSuccess")){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
}
