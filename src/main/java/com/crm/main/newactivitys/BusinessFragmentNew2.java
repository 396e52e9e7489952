/*
 * Shows a paged list of business records from the server, with a title scope menu and three filter
 * tabs that each replace the current query. onCreateView shows a loading dialog, then
 * onActivityCreated runs findView, which binds the views, reads an optional CurrentBean that
 * narrows the list to one customer, wires the listeners and sends the first request. Every query
 * is held in fb, a SelectFlag. RequestAll posts it with the current page, and RequestSuccess or
 * RequestFailure then update business_list, pageSize, the field groups in fb_list and the
 * pull-to-refresh state. refresh and loadMore resend fb, so a filter stays in force until another
 * one replaces it, and a String event from EventBus can also trigger a refresh.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.BusinessAdapter;
import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.FieldsListAdapter;
import com.crm.adapter.FieldsListSubAdapter;
import com.crm.adapter.SelectPopAdapter;
import com.crm.dialog.BusinessS_Dialog;
import com.crm.entity.BusinessGsonBean;
import com.crm.entity.CurrentBean;
import com.crm.entity.FieldsListS;
import com.crm.entity.SelectFlag;
import com.crm.entity.ViewPermission;
import com.crm.fragment.BackHandledFragment;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商机
 */
public class BusinessFragmentNew2 extends BackHandledFragment implements
		HttpUtils.RequestCallback {
	
	/**
	 * 1-based page number sent as the "p" parameter; every new query and refresh reset it to 1,
	 * loadMore raises it, and a failed request lowers it again.
	 */
	private int page = 1;
	/**
	 * Holds the page value from the last successful reply; loadMore fetches another page only
	 * while page is below it. Because it starts at 1, a load-more before the first reply only
	 * shows the finished toast and stops the spinner.
	 */
	private int pageSize = 1;
	private Context con;
	private View rootView;
	private XListView2 business_ListView;
	private BusinessAdapter adapter;
	private List<BusinessGsonBean.BusinessList> business_list = new ArrayList<BusinessGsonBean.BusinessList>();
	private LinearLayout head_ll;
	private ImageView menu, business_search, business_title_xiala, insert;
	private LinearLayout business_titletv_lay;
	private LinearLayout business_content_left_button,business_content_insert_btn;
	private TextView business_content_titletv;
	private Dialog mSaveDialog;
	private ACache mCache;
	private PullToRefreshLayout refreshLayout;
	private View business_greeanview,buss_view;
	private PopupWindow business_title_pop,buss_select_pop;
	/**
	 * Labels of whichever popup was opened last; the item click handlers read it at click time to
	 * get the chosen label.
	 */
	private List<String> pop_list;
	private CurrentBean bean;
	private LinearLayout nomessage_view;
	private LinearLayout fliterline;
	private LinearLayout select_tab1_ll,select_tab2_ll,select_tab3_ll;
	private TextView select_tab1_tv,select_tab2_tv,select_tab3_tv;
	private View select_pop;
	private ImageView select_tab1_iv,select_tab2_iv,select_tab3_iv;
	private Animation c_animation,s_animation,u_animation;
	private ListView buss_pop_listview;
	private SelectPopAdapter buss_pop_adapter;
	/**
	 * Label picked in the single-list popup; SelectRequest1 maps it back to a query by comparing
	 * it with the same string resources that filled the popup.
	 */
	private String selectContent;
	
	/**
	 * Current query, resent unchanged by refresh and loadMore; each filter action replaces it with
	 * a new SelectFlag.
	 */
	private SelectFlag fb=null;
	/**
	 * Field groups from the latest successful reply, shown by the middle tab's popup; empty until
	 * the first reply arrives.
	 */
	private List<FieldsListS> fb_list = new ArrayList<FieldsListS>();
	
	private LayoutInflater inflater;
	private ListView subselectListView,myselectListView;
	private FieldsListAdapter field_adatpter;
	private FieldsListSubAdapter field_sub_adapter;
	private int screenWidth;	
	/**
	 * Base query for the first request; findView appends customer_id when a CurrentBean arrives,
	 * while later filter choices build their own URLs without it.
	 */
	private String myurl = "m=Business&a=index";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once per fragment instance and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for showPop, which inflates its popup later.
		this.inflater = inflater;
		rootView= inflater.inflate(R.layout.business_content, container, false);
		con = getContext();
		// Shown until the first reply; RequestSuccess and RequestFailure both dismiss it if it is
		// still showing.
		mSaveDialog = OtherStatic.createLoadingDialog(con, getString(R.string.loading_wait));
		mSaveDialog.show();
		mCache = ACache.get(con);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// findView runs here, after onCreateView has set rootView and con, because it needs both
		// and also starts the first request.
		findView(rootView);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void findView(View business_v) {
		
		fliterline = (LinearLayout) business_v.findViewById(R.id.fliter_line);
		
		head_ll = (LinearLayout) business_v
				.findViewById(R.id.business_conent_title_relay);
		buss_view =  business_v.findViewById(R.id.buss_view);
		menu = (ImageView) business_v.findViewById(R.id.business_iv);
		business_content_titletv = (TextView) business_v
				.findViewById(R.id.business_content_titletv);
		business_title_xiala = (ImageView) business_v
				.findViewById(R.id.business_title_xiala);
		insert = (ImageView) business_v.findViewById(R.id.business_insert_iv);
		business_search = (ImageView) business_v
				.findViewById(R.id.business_search_iv);
		business_ListView = (XListView2) business_v.findViewById(R.id.refreshlistview);

		business_content_left_button = (LinearLayout) business_v
				.findViewById(R.id.business_content_left_button);
		business_content_insert_btn = (LinearLayout) business_v
				.findViewById(R.id.business_content_insert_btn);

		business_titletv_lay = (LinearLayout) business_v
				.findViewById(R.id.business_titletv_lay);

		refreshLayout = (PullToRefreshLayout) business_v.findViewById(R.id.refreshLayout);
		
		business_greeanview = business_v.findViewById(R.id.business_greeanview);
		
		nomessage_view = (LinearLayout) business_v.findViewById(R.id.nomessage_view);
		
		select_tab1_ll = (LinearLayout) business_v.findViewById(R.id.select_tab1_ll);
		select_tab2_ll = (LinearLayout) business_v.findViewById(R.id.select_tab2_ll);
		select_tab3_ll = (LinearLayout) business_v.findViewById(R.id.select_tab3_ll);
		
		select_tab1_tv = (TextView) business_v.findViewById(R.id.select_tab1_tv);
		select_tab2_tv = (TextView) business_v.findViewById(R.id.select_tab2_tv);
		select_tab3_tv = (TextView) business_v.findViewById(R.id.select_tab3_tv);
		
		select_tab1_iv = (ImageView) business_v.findViewById(R.id.select_tab1_iv);
		select_tab2_iv = (ImageView) business_v.findViewById(R.id.select_tab2_iv);
		select_tab3_iv = (ImageView) business_v.findViewById(R.id.select_tab3_iv);
		
		// Default tab labels; the tab click handlers restore these same strings to clear the other
		// tabs.
		select_tab1_tv.setText(getString(R.string.updata_time));
		select_tab2_tv.setText(getString(R.string.fliter_));
		select_tab3_tv.setText(getString(R.string.lianxi_time));
		select_tab1_tv.setTextColor(select_tab1_tv.getResources().getColor(R.color.black));
		select_tab2_tv.setTextColor(select_tab2_tv.getResources().getColor(R.color.black));
		select_tab3_tv.setTextColor(select_tab3_tv.getResources().getColor(R.color.black));
		
		try {
			// Arguments are read before setListener runs, so the listeners are wired only when no
			// bean was passed. A null arguments bundle throws here and
			// is caught. The customer id, title and hidden widgets are then skipped, but the first
			// request still goes out with the unfiltered URL.
			bean = (CurrentBean) getArguments().getSerializable("b");

				business_title_xiala.setVisibility(View.GONE);
			
			business_search.setVisibility(View.INVISIBLE);
			business_content_titletv.setText(R.string.about_bussiness);
			if (bean != null) {
				// With a bean id of 12, for example, the query becomes
				// "m=Business&a=index&customer_id=12".
				myurl = myurl+"&customer_id="+bean.getId();
				initFliter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
		OtherStatic.ChangeHeadColorBusiness(con, mCache, head_ll, menu, business_content_titletv, business_title_xiala, business_search, insert);
		adapter = new BusinessAdapter(business_list,getActivity());
		business_ListView.setAdapter(adapter);
		// Type 0 with an empty parameter, so the first request sends an empty "name" field
		// alongside page 1.
		fb = new SelectFlag(myurl,0,"");
		RequestAll(fb);
	}
	
	
	
	
	private void initFliter() {
		fliterline.setVisibility(View.GONE);
	}




	private void setListener() {
		business_content_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager()
						.popBackStack();
			}
		});
		business_content_insert_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the add screen with a CurrentBean of type 4; the list picks up new records
				// through refresh, which onEventMainThread runs on the
				// "CustomerContactAddActivity.success" event.
				Intent it = new Intent(con,
						CustomerContactAddActivity_newBusiness.class);
				CurrentBean bean = new CurrentBean();
				bean.setType(4);
				Bundle b = new Bundle();
				b.putSerializable("b", bean);
				it.putExtras(b);
				startActivityForResult(it, 1);
			}
		});
		// Pull-down restarts at page 1 and pull-up asks for the next page, both with the current
		// fb.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		// The title dropdown, search and the three filter tabs are wired only when no customer
		// bean was passed. Inside a customer's view the list can be refreshed but not filtered.
		// The equals("") check compares a CurrentBean with a String.
		if (bean == null || bean.equals("")) {
			business_titletv_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Choosing a title scope replaces any tab filter, so the three tab labels go
					// back to their defaults.
					showPop();
					select_tab1_tv.setText(getString(R.string.updata_time));
					select_tab2_tv.setText(getString(R.string.fliter_));
					select_tab3_tv.setText(getString(R.string.lianxi_time));
				}
			});
			
			business_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new BusinessS_Dialog().show(getChildFragmentManager(), "BusinessFragmentNew2");
					
				}
			});
			
			select_tab1_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only one tab filter applies at a time, so opening tab 1 resets the labels
					// and icons of tabs 2 and 3; the other two tabs do the same for their
					// neighbours.
					showSelectPop(0,select_tab1_iv,select_tab1_tv);
					select_tab2_tv.setText(R.string.fliter_);
					select_tab3_tv.setText(R.string.lianxi_time);
					popDissmissAnim(select_tab2_iv, select_tab2_tv);
					popDissmissAnim(select_tab3_iv, select_tab3_tv);
				}
			});
			
			select_tab2_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSelectPop(1,select_tab2_iv,select_tab2_tv);
					select_tab1_tv.setText(R.string.updata_time);
					select_tab3_tv.setText(R.string.lianxi_time);
					

					popDissmissAnim(select_tab1_iv, select_tab1_tv);
					popDissmissAnim(select_tab3_iv, select_tab3_tv);
				}
			});
			
			select_tab3_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSelectPop(2,select_tab3_iv,select_tab3_tv);
					select_tab1_tv.setText(R.string.updata_time);
					select_tab2_tv.setText(R.string.fliter_);
		
					popDissmissAnim(select_tab1_iv, select_tab1_tv);
					popDissmissAnim(select_tab2_iv, select_tab2_tv);
				}
			});
	 
		}
	}

	private void showPop() {
		View vs = inflater.inflate(R.layout.custom_pop1, null);
		
		// Acts as a toggle: a tap while the popup is open closes it, otherwise a new window is
		// built and shown.
		if (business_title_pop != null && business_title_pop.isShowing()) {
			business_title_pop.dismiss();
			business_title_pop = null;
		} else {
			// 重置pop状态
			business_title_pop = null;
			business_title_pop = new PopupWindow(vs, WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			// 设置pop出入动画
			business_title_pop.setAnimationStyle(R.style.animation);
			// pop以外能点击
			business_title_pop.setOutsideTouchable(true);
			business_title_pop.setFocusable(true);
			business_title_pop.setBackgroundDrawable(new BitmapDrawable());
			// pop在business_greeanview正下方显示
			business_title_pop.showAsDropDown(business_greeanview, 0, 0);
		}
		

		ListView business_pop_listview = (ListView) vs
				.findViewById(R.id.custom_pop_listview);
		pop_list = new ArrayList<String>();
		pop_list.add(getString(R.string.all_bussiness));
		pop_list.add(getString(R.string.my_responsible));
		pop_list.add(getString(R.string.my_created));
		pop_list.add(getString(R.string.subordinate_responsible));
		pop_list.add(getString(R.string.subordinate_create));
		CustomPopAdapter popAdapter = new CustomPopAdapter(pop_list, con);
		business_pop_listview.setAdapter(popAdapter);

		business_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A new scope starts again at page 1.
				page = 1;
				business_content_titletv.setText(pop_list.get(arg2).toString());
				String url1 = "";
				// Each position maps to a scope; row 1, for example, gives
				// "m=business&a=index&by=me". None of these URLs carry the customer_id from myurl.
				if(arg2 == 0){
					url1 = "m=business&a=index";
				}
				if(arg2 == 1){
					url1 = "m=business&a=index&by=me";
				}
				if(arg2 == 2){
					url1 = "m=business&a=index&by=create";
				}
				if(arg2 == 3){
					url1 = "m=business&a=index&by=sub";
				}
				if(arg2 == 4){
					url1 = "m=business&a=index&by=subcreate";
				}
				business_title_pop.dismiss();
				// Type 0 with an empty name, so the chosen scope replaces any earlier field
				// search.
				fb = new SelectFlag(url1,0,"");
				RequestAll(fb);
			}
		});

	}
	
	private void showSelectPop(final int index,final ImageView iv,final TextView tv) {
		
		// A tab filter replaces the title scope, so the title shows the all-records label again.
		business_content_titletv.setText(R.string.all_bussiness);
		
		popShowAnim(iv, tv);
		// Tabs 0 and 2 share a single-list popup that differs only in its labels; tab 1 gets the
		// two-pane field popup below. Each tap builds a new PopupWindow under buss_view.
		if(index == 0||index == 2){
			select_pop = LayoutInflater.from(con).inflate(R.layout.custom_pop1, null);
			buss_select_pop = new PopupWindow(select_pop,WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
			buss_select_pop.setAnimationStyle(R.style.animation);
			buss_select_pop.setOutsideTouchable(true);
			buss_select_pop.setFocusable(true);
			buss_select_pop.setBackgroundDrawable(new BitmapDrawable());
			buss_select_pop.showAsDropDown(buss_view, 0, 0);
			
			buss_pop_listview = (ListView) select_pop.findViewById(R.id.custom_pop_listview);
			pop_list = new ArrayList<String>();
			switch (index) {
			case 0:
				pop_list.add(getString(R.string.recent_created));
				pop_list.add(getString(R.string.recent_updata));
				break;
			case 2:
				pop_list.add(getString(R.string.today_need_lx));
				pop_list.add(getString(R.string.thisweek_need_lx));
				pop_list.add(getString(R.string.thismonth_need_lx));
				pop_list.add(getString(R.string.sevenday_not_lx));
				pop_list.add(getString(R.string.fifty_not_lx));
				pop_list.add(getString(R.string.one_month_not_lx));
				break;
			default:
				break;
			}
			
			buss_pop_adapter = new SelectPopAdapter(con, pop_list);
			buss_pop_listview.setAdapter(buss_pop_adapter);
			buss_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					
					buss_select_pop.dismiss();
					// popDissmissAnim greys the tab first, then popListSelectAnim re-colours the
					// tab that now holds a choice.
					popDissmissAnim(iv, tv);
					
					if(index ==0){
						select_tab1_tv.setText(pop_list.get(position));
						popListSelectAnim(select_tab1_iv, select_tab1_tv);
					}
					if(index ==2){
						select_tab3_tv.setText(pop_list.get(position));
						popListSelectAnim(select_tab3_iv, select_tab3_tv);
					}
					// The label itself, not the position, decides the query in SelectRequest1.
					selectContent = pop_list.get(position).toString();
					SelectRequest1();
				}
			});
		}
		
		if(index ==1){
			select_pop	  = LayoutInflater.from(con).inflate(R.layout.customer_select_middle_pop, null);
			buss_select_pop = new PopupWindow(select_pop,WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
			buss_select_pop.setAnimationStyle(R.style.animation);
			buss_select_pop.setOutsideTouchable(true);
			buss_select_pop.setFocusable(true);
			buss_select_pop.setBackgroundDrawable(new BitmapDrawable());
			buss_select_pop.showAsDropDown(buss_view, 0, 0);
			
			myselectListView =  (ListView) select_pop.findViewById(R.id.listView);
			subselectListView = (ListView) select_pop.findViewById(R.id.subListView);
			
			field_adatpter = new FieldsListAdapter(con,fb_list);
			myselectListView.setAdapter(field_adatpter);
			myselectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int prposition, long arg3) {
					// Marks the chosen group and rebuilds the right-hand list for it;
					// searchlistener lets that adapter start a search directly.
					field_adatpter.setSelectedPosition(prposition);
					field_adatpter.notifyDataSetInvalidated();
					field_sub_adapter = new FieldsListSubAdapter(con, fb_list.get(prposition),searchlistener);
					subselectListView.setAdapter(field_sub_adapter);
					subselectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							buss_select_pop.dismiss();
							popDissmissAnim(iv, tv);
							popListSelectAnim(select_tab2_iv, select_tab2_tv);
							
							// The sub adapter supplies the JSON search object for the tapped row,
							// and SelectRequest2 sends it as searchfield.
							JSONObject lo = field_sub_adapter.getSubSelectedPosition(position);
							select_tab2_tv.setText(field_sub_adapter.getItem(position).toString());
							SelectRequest2(lo);
						}
					});
				}
			});
			// Selecting row 0 programmatically fills the sub-list with the first field group, so
			// the right-hand list is not empty when the popup opens. It runs only when fb_list holds
			// at least one entry.
			if (!fb_list.isEmpty()) {
				myselectListView.performItemClick(null,0,0);// triggers the first listview to execute
			}
		}
		
		// Any way of closing the popup, including a tap outside it, returns the tab icon and text
		// to their idle look.
		buss_select_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popDissmissAnim(iv, tv);
			}
		});
	}
	
	/**
	 * If no label matches, url stays empty and the request goes to the base address alone. The
	 * single-argument SelectFlag sends an empty name, like the first load.
	 */
	private void SelectRequest1() {

		String url="";
		// For example, the recent_updata label gives "m=business&a=index&by=update"; each label
		// matches at most one of these checks.
		if(selectContent.equals(getString(R.string.recent_created))){
			url = "m=business&a=index&by=add";
		}
		if(selectContent.equals(getString(R.string.recent_updata))){
			url = "m=business&a=index&by=update";
		}
		if(selectContent.equals(getString(R.string.today_need_lx))){
			url = "m=business&a=index&by=today";
		}
		if(selectContent.equals(getString(R.string.thisweek_need_lx))){
			url = "m=business&a=index&by=week";
		}
		if(selectContent.equals(getString(R.string.thismonth_need_lx))){
			url = "m=business&a=index&by=month";
		}
		if(selectContent.equals(getString(R.string.sevenday_not_lx))){
			url = "m=business&a=index&by=d7";
		}
		if(selectContent.equals(getString(R.string.fifty_not_lx))){
			url = "m=business&a=index&by=d15";
		}
		if(selectContent.equals(getString(R.string.one_month_not_lx))){
			url = "m=business&a=index&by=d30";
		}
		page = 1;
		fb = new SelectFlag(url);
		RequestAll(fb);
	}
	private void SelectRequest2(JSONObject json) {

		page = 1;
		// Type 1 sends the JSON as "searchfield" against the unscoped list URL, starting at page
		// 1.
		fb = new SelectFlag("m=business&a=index",1,json.toString());
		RequestAll(fb);
	}

	private void refresh(){
		// Restarting at page 1 makes upData replace the list instead of appending to it.
		page = 1;
		RequestAll(fb);
	}
	
	private void loadMore(){
		// With pageSize 3, pulls at pages 1 and 2 fetch pages 2 and 3; the next pull only shows
		// the finished toast and stops the spinner.
		if (page < pageSize) {
			page++;
			RequestAll(fb);
		} else {
			Toast.makeText(con, R.string.load_finish,
					Toast.LENGTH_LONG).show();
			stopAction(0);
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// The loading dialog is closed first, so it goes away even when parsing fails.
			if (mSaveDialog != null && mSaveDialog.isShowing()) {
				mSaveDialog.dismiss();
			}
			Gson gson = new Gson();
			BusinessGsonBean result = gson.fromJson(t.toString(),
					BusinessGsonBean.class);
			int status = result.getStatus();
			if (1 == status) {
				List<BusinessGsonBean.BusinessList> temp = result.getList();
				pageSize = result.getPage();
				upData(temp);

				// upData has already run at this point, so a reply missing these keys still
				// updates the list; the JSONException then reaches the catch, which marks the load
				// as failed and leaves fb_list as it was.
				JSONObject obj = new JSONObject(t.toString());
				ViewPermission permiss = gson.fromJson(
						obj.getString("permission_list"),
						ViewPermission.class);
				initPermission(permiss);
				List<FieldsListS> fields_li = gson.fromJson(obj.getString("fields_list"), new TypeToken<List<FieldsListS>>(){}.getType());
				// fields_list comes with every reply; the middle filter popup lists the latest.
				fb_list.clear();
				fb_list.addAll(fields_li);
				
			} else {
				stopAction(1);

				Toast.makeText(getActivity(),
						"" + result.getInfo(),
						Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			stopAction(1);
		}
	}

	private void initPermission(ViewPermission permiss) {
		// An add flag of 1 shows the add icon; any other value hides it.
		if (permiss.getAdd() == 1) {
			insert.setVisibility(View.VISIBLE);
		} else {
			insert.setVisibility(View.GONE);
		}
		
	}

	synchronized void upData(List<BusinessGsonBean.BusinessList> temp) {
		// An empty batch on any page swaps the list for nomessage_view and leaves business_list as
		// it was.
		if (temp.size() == 0) {
			nomessage_view.setVisibility(View.VISIBLE);
			business_ListView.setVisibility(View.GONE);
			
			stopAction(0);
		} else {
			nomessage_view.setVisibility(View.GONE);
			business_ListView.setVisibility(View.VISIBLE);
			
			// Page 1 replaces the list and later pages append to it, so page must already hold the
			// requested number when the reply arrives.
			if (page == 1) {
				business_list.clear();
			}
		
			business_list.addAll(temp);
			adapter.notifyDataSetChanged();
			stopAction(0);
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		// Undoes loadMore's increment: a failed fetch of page 3 sets page back to 2, so the next
		// pull asks for page 3 again. Page 1 stays at 1.
		if (page > 1) {
			page--;
		}
		stopAction(1);
	}

	private void stopAction(int sorf){
		// The same flag ends both the refresh and the load-more indicator; callers pass 0 after a
		// reply is handled and 1 after a failure.
		refreshLayout.refreshFinish(sorf);
		refreshLayout.loadmoreFinish(sorf);
	}
	@Override
	public boolean BackPressed() {
		return false;

	}

	/**
	 * 通过反射将 mChildFragmentManager 置空
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			new RuntimeException(e);
		} catch (IllegalAccessException e) {
			new RuntimeException(e);
		}
	}
	
	private void RequestAll(SelectFlag flag) {
		// A null flag only logs; nothing is sent and any running refresh indicator is left as it
		// is.
		if (flag == null) {
			Log.d("flag为空", "flag为空~~~~");
		}else {
			Map<String, String> params = new HashMap<String, String>();
			// Every request carries the page as "p". The flag type decides whether its parameter
			// goes out as "name" (0) or "searchfield" (1), and any other type sends only the page.
			params.put("p", "" + page);
			
			switch (flag.getType()) {
			case 0:
				params.put("name", flag.getParam());
				break;
			case 1:
				params.put("searchfield", flag.getParam());
				break;
			}
			// Request code 1 is passed but the callbacks here ignore it; replies come back to
			// RequestSuccess or RequestFailure on this fragment.
			HttpUtils.FH_POST(Urls.getQian() + flag.getUrl(), params,
					OtherStatic.getSession_id(), 1, this);
		}
	}
	
	/**
	 * EventBus calls this on the main thread for posted Strings; only the add-success message
	 * reloads page 1 with the current filter.
	 */
	public void onEventMainThread(String str){
		if(str.equals("CustomerContactAddActivity.success")){
			refresh();
		}
	}
	/**
	 * Lets the sub adapter start a field search itself; it sends the JSON the same way a sub-list
	 * tap does and closes the popup.
	 */
	private FieldsListSubAdapter.OnSearch searchlistener = new FieldsListSubAdapter.OnSearch() {
		@Override
		public void onSearchCallback(JSONObject searchJSON) {
			
			SelectRequest2(searchJSON);
			buss_select_pop.dismiss();
		}
	};

	/**
	 * Plays the show animation on the tab arrow and colours the arrow and text through
	 * OtherStatic, marking the tab as open.
	 */
	private void popShowAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_show_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(con, mCache, null, v, tv);
	}
	/**
	 * Plays the reverse animation and sets a grey arrow and black text, for tabs that are closed
	 * or reset.
	 */
	private void popDissmissAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_gray_back);
		tv.setTextColor(tv.getResources().getColor(R.color.black));
	}
	/**
	 * Uses the same closing animation as popDissmissAnim but keeps the coloured arrow and text,
	 * marking the tab that holds the active choice.
	 */
	private void popListSelectAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(con, mCache, null, v, tv);
	}
}
