/*
 * Shows a paged list of customers fetched by POST. The user can change scope from a title popup,
 * narrow the list with three filter tabs (category, conditions, time), search, add a customer, or
 * open one. Every query is built as a SelectFlag (url, type, param) and stored in f, the page is
 * reset, and RequestAll sends it. RequestSuccess parses the reply with Gson, records the page
 * count, fills or extends the list, shows or hides the add button, and keeps the field definitions
 * that feed the conditions popup. Pull-to-refresh and load-more resend f with a different page
 * number. When started with extra from="sigin", tapping a row returns that customer to the caller
 * instead of opening its details.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomAdapter;
import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.FieldsListAdapter;
import com.crm.adapter.FieldsListSubAdapter;
import com.crm.adapter.FieldsListSubAdapter.OnSearch;
import com.crm.adapter.SelectPopAdapter;
import com.crm.dialog.CustomerS_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomGsonBean;
import com.crm.entity.CustomGsonBean.CustomerList;
import com.crm.entity.FieldsListS;
import com.crm.entity.SelectFlag;
import com.crm.entity.ViewPermission;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.PullToRefreshLayout.OnRefreshListener;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.HttpUtils.RequestCallback;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements RequestCallback so HttpUtils.FH_POST reports back through RequestSuccess and
 * RequestFailure; every request here passes request code 1 and neither callback reads it.
 */
public class CustomerActivity extends FragmentActivity implements RequestCallback {
	private Context con;
	private ACache mCache;

	private View contact_pop, select_pop, select_middle_pop_view;
	private PopupWindow customer_title_pop = null;
	private LinearLayout customer_head_ll,
			customer_title_ll, // 标题栏
			customer_back_ll, // 返回
			custom_content_ll; // 列表用的LinearLayout
	private ListView contact_pop_listview, contact_select_pop_listview;
	private TextView customer_title_tv; // 客户标题
	private ImageView customer_back_iv, customer_search_iv, customer_insert_iv, // 新建
			customer_title_xiala; // 标题中的下拉
	private CustomAdapter customer_adpter; // 主页面的适配器
	private XListView2 customer_listview; // 主页面的列表
	/**
	 * Backing list handed to CustomAdapter; initData clears it for page-1 replies and appends to
	 * it for later pages, then notifies the adapter.
	 */
	private List<CustomerList> customer_list = new ArrayList<CustomerList>();
	private View custom_greenview;

	private CustomPopAdapter cus_pop_adapter;
	List<String> pop_list;

	// 筛选栏的View
	private View customer_select_view;
	/**
	 * Holds whichever filter popup was opened most recently; seclcetPopShow replaces it on each
	 * tab tap, and request and the item handlers dismiss it.
	 */
	public PopupWindow customer_select_pop = null;
	private LinearLayout customer_update_time_ll,
			// 修改时间的选择
			customer_select_conditions_ll,
			// 筛选条件的选择
			customer_category_ll;
	// 客户分类的选择
	private TextView customer_update_time_tv,
			// 最近维护的textview
			customer_select_conditions_tv,
			// 筛选条件的textview
			customer_category_tv;
	// 客户分类的textview
	private ImageView customer_update_time_iv,
			// 修改时间的图标
			customer_select_conditions_iv,
			// 筛选条件的图标
			customer_category_iv;
	// 客户分类的图表

	private Animation c_animation;// 动画
	/**
	 * Options of the category or time popup; the item handler reads the tapped label back from
	 * this list.
	 */
	private List<String> select_list;
	private SelectPopAdapter cus_select_pop_adapter;// 查询的适配器

	/***** 选择筛选条件的弹出框的模块 ******/
	private ListView myListView, subListView;
	private FieldsListAdapter field_adatpter;// 筛选中的适配器
	private FieldsListSubAdapter field_sub_adapter;// 筛选中的二级
	/**
	 * Field definitions from the latest successful reply; the left list of the conditions popup is
	 * built from it, so it is empty until a reply has arrived.
	 */
	private List<FieldsListS> f_list = new ArrayList<FieldsListS>();// 筛选中的集合

	// 供上拉加载的模块
	private PullToRefreshLayout refreshLayout;
	/**** 用来提供请求的网址 *******/
	private String my_focuson = "m=customer&a=index&by=focus";// 我的关注
	private String my_share = "m=customer&a=index&by=myshare";// 我的共享
	private String shareto_me = "m=customer&a=index&by=share";// 共享给我
	private String day_create = "m=customer&a=index&by=today";// 今日创建
	private String week_create = "m=customer&a=index&by=week";// 本周创建
	private String month_create = "m=customer&a=index&by=month";// 本月创建
	private String lastest_create = "m=customer&a=index&by=add";// 最新创建
	private String lastest_update = "m=customer&a=index&by=update";// 最新维护
	private String select = "";
	/**
	 * The current query. refresh and loadMore resend it with a new page number, so each new scope,
	 * filter or search replaces it before requesting.
	 */
	private SelectFlag f = null;
	/**
	 * 1-based page counters. all_page comes from the server's page field; for example with
	 * curren_page 2 and all_page 3, loadMore asks for page 3, and at 3 it only shows the finished
	 * toast.
	 */
	private int curren_page = 1;
	private int all_page = 1;

	// 提供loding效果
	private Dialog ad;
	private boolean ischoose = false;//true为选择客户，false为正常查看客户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_content);
		try {
			// The caller marks selection mode by putting "sigin" under "from"; any other value or
			// no extra keeps normal browsing.
			String f = getIntent().getStringExtra("from");
			if (f != null) {
				if (f.equals("sigin"))
					ischoose = true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		// con and mCache must be set before findViewById, because the header recoloring there
		// reads both.
		MyApplication.initWindow(this);
		con = CustomerActivity.this;
		mCache = ACache.get(con);
		findViewById();
		onClickListeners();
		// Registered so onEventMainThread receives String events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// The loading dialog stays up until stopAction dismisses it on the first reply or failure.
		ad = OtherStatic.createLoadingDialog(con, getString(R.string.loading_wait));
		ad.show();
		customer_adpter = new CustomAdapter(con, customer_list);
		customer_listview.setAdapter(customer_adpter);
		// Initial query: all customers, type 0 with an empty name, page 1.
		f = new SelectFlag("m=Customer&a=index", 0, "");
		RequestAll(f);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers String events here on the main thread; only the add-success string
	 * triggers a reload from page 1, others are ignored.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("CustomerContactAddActivity.success")) {
			refresh();
		}
	}

	/**
	 * Overloads the Activity lookup with a no-argument version that only binds views; onCreate
	 * calls it before onClickListeners, which uses the bound views.
	 */
	private void findViewById() {
		/****
		 * 主界面 ****
		 */
		customer_head_ll = (LinearLayout) findViewById(R.id.custom_conent_title_relay);
		customer_title_ll = (LinearLayout) findViewById(R.id.customer_title_ll);
		customer_back_ll = (LinearLayout) findViewById(R.id.customer_back_ll);
		custom_content_ll = (LinearLayout) findViewById(R.id.custom_content_ll);

		customer_title_tv = (TextView) findViewById(R.id.customer_title_tv);
		customer_search_iv = (ImageView) findViewById(R.id.customer_search_iv);
		customer_insert_iv = (ImageView) findViewById(R.id.customer_insert_iv);
		customer_title_xiala = (ImageView) findViewById(R.id.customer_title_xiala);
		customer_back_iv = (ImageView) findViewById(R.id.customer_iv);

		customer_listview = (XListView2) findViewById(R.id.custom_ListView);
		custom_greenview = findViewById(R.id.custom_greenview);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		/**** 筛选模块的view ****/
		customer_select_view = findViewById(R.id.customer_select_view);
		customer_update_time_ll = (LinearLayout) findViewById(R.id.customer_update_time_ll);
		customer_select_conditions_ll = (LinearLayout) findViewById(R.id.customer_select_conditions_ll);
		customer_category_ll = (LinearLayout) findViewById(R.id.customer_category_ll);

		customer_update_time_tv = (TextView) findViewById(R.id.customer_update_time_tv);
		customer_select_conditions_tv = (TextView) findViewById(R.id.customer_select_conditions_tv);
		customer_category_tv = (TextView) findViewById(R.id.customer_category_tv);

		customer_update_time_iv = (ImageView) findViewById(R.id.customer_update_time_iv);
		customer_select_conditions_iv = (ImageView) findViewById(R.id.customer_select_conditions_iv);
		customer_category_iv = (ImageView) findViewById(R.id.customer_category_iv);
		/****** 改变顶部的颜色  *********/
		OtherStatic.ChangeHeadColorBusiness(con, mCache, customer_head_ll, customer_back_iv, customer_title_tv, customer_title_xiala, customer_search_iv,
				customer_insert_iv);
		
		// The three filter labels start black; popDissmissAnim returns them to black when a tab
		// closes.
		customer_update_time_tv.setTextColor(customer_update_time_tv.getResources().getColor(R.color.black));
		customer_select_conditions_tv.setTextColor(customer_select_conditions_tv.getResources().getColor(R.color.black));
		customer_category_tv.setTextColor(customer_category_tv.getResources().getColor(R.color.black));
	}

	private void onClickListeners() {
		customer_back_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomerActivity.this.finish();
			}
		});
		// Toggles the scope popup and resets the three tab labels to their defaults, because a
		// scope choice sends an unfiltered query.
		customer_title_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				contact_pop();
				customer_category_tv.setText(R.string.customer_type);
				customer_select_conditions_tv.setText(R.string.fliter_);
				customer_update_time_tv.setText(R.string.create_time);
			}
		});
		// 搜索功能，弹出搜索框
		customer_search_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomerS_Dialog.newInstance(ischoose).show(getSupportFragmentManager(), "CustomerActivity");
			}
		});

		customer_insert_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the add screen with a CurrentBean of type 3 under key "b"; its success
				// event makes onEventMainThread refresh this list.
				Intent intent = new Intent(CustomerActivity.this, CustomerContactAddActivity.class);
				Bundle b = new Bundle();
				CurrentBean bean = new CurrentBean();
				bean.setType(3);
				b.putSerializable("b", bean);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		customer_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CustomerList customer = (CustomerList) customer_adpter.getItem(arg2);
				// In selection mode the tapped customer's name and id go back as the result and
				// this screen closes.
				if(ischoose){
					Intent intent = new Intent();
					intent.putExtra("name",customer.getName());
					intent.putExtra("id", customer.getCustomer_id());
					setResult(RESULT_OK, intent);
					finish();
				}else{

					// Otherwise the customer id is also saved under "contact_iddd" in preferences
					// before DetailInfoActivity opens with the bean and is_resource 1.
					CurrentBean bean = new CurrentBean();
					bean.setId(customer.getCustomer_id());
					bean.setType(3);
					bean.setSign_customer_name(customer.getName());
					bean.setCustomer_id(customer.getCustomer_id());
					PreferencesUtils.putString(con,"contact_iddd", customer.getCustomer_id());
					
					bean.setAname(customer.getName());
					Intent intent = new Intent(CustomerActivity.this, DetailInfoActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("b", bean);
					intent.putExtras(b);
					intent.putExtra("is_resource", 1);
					startActivity(intent);
				}
			}
		});
		// Each tab opens its own popup and resets the other two tabs' text and icons, so only one
		// tab looks active at a time.
		customer_category_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seclcetPopShow(0, customer_category_iv, customer_category_tv);
				customer_select_conditions_tv.setText(getString(R.string.fliter_));
				customer_update_time_tv.setText(getString(R.string.create_time));
				popDissmissAnim(customer_select_conditions_iv, customer_select_conditions_tv);
				popDissmissAnim(customer_update_time_iv, customer_update_time_tv);
			}
		});
		customer_select_conditions_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seclcetPopShow(1, customer_select_conditions_iv, customer_select_conditions_tv);
				customer_category_tv.setText(getString(R.string.customer_type));
				customer_update_time_tv.setText(getString(R.string.create_time));
				popDissmissAnim(customer_category_iv, customer_category_tv);
				popDissmissAnim(customer_update_time_iv, customer_update_time_tv);
			}
		});
		customer_update_time_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seclcetPopShow(2, customer_update_time_iv, customer_update_time_tv);
				customer_category_tv.setText(getString(R.string.customer_type));
				customer_select_conditions_tv.setText(getString(R.string.fliter_));
				popDissmissAnim(customer_category_iv, customer_category_tv);
				popDissmissAnim(customer_select_conditions_iv, customer_select_conditions_tv);
			}
		});
	}

	/**
	 * Given to FieldsListSubAdapter; search JSON it produces is sent as a type-1 query from page
	 * 1.
	 */
	private OnSearch searchlistener = new OnSearch() {
		@Override
		public void onSearchCallback(JSONObject searchJSON) {
			request(searchJSON, 1, 1);
		}
	};

	/**
	 * Puts the JSON text in a type-1 SelectFlag, which RequestAll sends as "searchfield", then
	 * restarts at page 1 and closes the filter popup.
	 */
	private void request(JSONObject lo, int paag, int req) {
		f = new SelectFlag("m=Customer&a=index", 1, lo.toString());
		curren_page = 1;
		RequestAll(f);
		customer_select_pop.dismiss();
	}

	/**
	 * index 0 is the category tab, 1 the conditions tab and 2 the time tab. The title is reset to
	 * the all-customers label, and the tapped tab's icon and label are shown as active before the
	 * popup opens.
	 */
	public void seclcetPopShow(final int index, final ImageView iv, final TextView tv) {
		customer_title_tv.setText(R.string.all_customer);
		popShowAnim(iv, tv);
		// Category and time share the single-list layout; only the option texts differ.
		if (index == 0 || index == 2) {
			select_pop = LayoutInflater.from(con).inflate(R.layout.custom_pop1, null);
			// Full-size, focusable popup under the filter bar; outside touch is enabled and the
			// empty BitmapDrawable background makes the popup close on a tap outside it.
			customer_select_pop = new PopupWindow(select_pop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			customer_select_pop.setAnimationStyle(R.style.animation);
			customer_select_pop.setOutsideTouchable(true);
			customer_select_pop.setFocusable(true);
			customer_select_pop.setBackgroundDrawable(new BitmapDrawable());
			customer_select_pop.showAsDropDown(customer_select_view, 0, 0);
			contact_select_pop_listview = (ListView) select_pop.findViewById(R.id.custom_pop_listview);
			// A new option list is built on each opening, so select_list always matches the popup
			// on screen.
			select_list = new ArrayList<String>();
			switch (index) {
			case 0:
				select_list.add(getString(R.string.my_attention));
				select_list.add(getString(R.string.my_share));
				select_list.add(getString(R.string.share_me));
				break;
			case 2:
				select_list.add(getString(R.string.today_created));
				select_list.add(getString(R.string.thisweek_created));
				select_list.add(getString(R.string.thismonth_created));
				select_list.add(getString(R.string.recent_created));
				select_list.add(getString(R.string.recent_updata));
				break;

			default:
				break;
			}
			cus_select_pop_adapter = new SelectPopAdapter(con, select_list);
			contact_select_pop_listview.setAdapter(cus_select_pop_adapter);
			contact_select_pop_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					customer_select_pop.dismiss();
					popDissmissAnim(iv, tv);
					if (index == 0) {
						customer_category_tv.setText(select_list.get(position));
						popListSelectAnim(customer_category_iv, customer_category_tv);
					}
					if (index == 2) {
						customer_update_time_tv.setText(select_list.get(position));
						popListSelectAnim(customer_update_time_iv, customer_update_time_tv);
					}
					// The label itself is what selectMethodRequest maps back to a query string.
					select = select_list.get(position).toString();
					Log.d("本条目的位置：position", position + "");
					selectMethodRequest(select, 1, 1);
				}
			});
		}
		// 选择筛选条件的模块pop
		if (index == 1) {
			select_middle_pop_view = LayoutInflater.from(con).inflate(R.layout.customer_select_middle_pop, null);
			customer_select_pop = new PopupWindow(select_middle_pop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			customer_select_pop.setAnimationStyle(R.style.animation);
			customer_select_pop.setOutsideTouchable(true);
			customer_select_pop.setFocusable(true);
			customer_select_pop.setBackgroundDrawable(new BitmapDrawable());
			customer_select_pop.showAsDropDown(customer_select_view, 0, 0);
			// Only the conditions icon shows the active arrow; the other two are set to the gray
			// arrow.
			customer_category_iv.setImageResource(R.drawable.down_gray_back);
			customer_select_conditions_iv.setImageResource(R.drawable.down_back);
			customer_update_time_iv.setImageResource(R.drawable.down_gray_back);
			myListView = (ListView) select_middle_pop_view.findViewById(R.id.listView);
			subListView = (ListView) select_middle_pop_view.findViewById(R.id.subListView);
			field_adatpter = new FieldsListAdapter(con, f_list);
			myListView.setAdapter(field_adatpter);
			myListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int prposition, long arg3) {
					// Highlights the chosen field, redraws the left list, and builds the right
					// list from that field's definition.
					field_adatpter.setSelectedPosition(prposition);
					field_adatpter.notifyDataSetInvalidated();
					field_sub_adapter = new FieldsListSubAdapter(con, f_list.get(prposition), searchlistener);
					subListView.setAdapter(field_sub_adapter);
					subListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							customer_select_pop.dismiss();
							popDissmissAnim(iv, tv);
							popListSelectAnim(customer_select_conditions_iv, customer_select_conditions_tv);
							// The sub-adapter turns the tapped option into the JSON sent as
							// searchfield, while its text becomes the tab label.
							JSONObject lo = field_sub_adapter.getSubSelectedPosition(position);
							customer_select_conditions_tv.setText(field_sub_adapter.getItem(position).toString());
							request(lo, 1, 1);
						}
					});
				}
			});
			// Preselects the first field so the right list is filled on opening; performItemClick
			// with position 0 runs the listener above. Skipped while no fields have been loaded.
			if (!f_list.isEmpty())
				myListView.performItemClick(null, 0, 0);
		}

		// Runs however the popup closes, including a tap outside it, so the tab always returns to
		// its inactive look.
		customer_select_pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popDissmissAnim(iv, tv);
			}
		});

	}

	/**
	 * Matches the tapped label against each localized option; for example the today-created label
	 * selects day_create. If nothing matches, url stays "" and the request goes to the base
	 * address with only the page and an empty name.
	 */
	private void selectMethodRequest(String selectContent, int pag, int req) {
		String url = "";
		if (selectContent.equals(getString(R.string.my_attention))) {
			url = my_focuson;
		}
		if (selectContent.equals(getString(R.string.my_share))) {
			url = my_share;
		}
		if (selectContent.equals(getString(R.string.share_me))) {
			url = shareto_me;
		}
		if (selectContent.equals(getString(R.string.today_created))) {
			url = day_create;
		}
		if (selectContent.equals(getString(R.string.thisweek_created))) {
			url = week_create;
		}
		if (selectContent.equals(getString(R.string.thismonth_created))) {
			url = month_create;
		}
		if (selectContent.equals(getString(R.string.recent_created))) {
			url = lastest_create;
		}
		if (selectContent.equals(getString(R.string.recent_updata))) {
			url = lastest_update;
		}

		f = new SelectFlag(url, 0, "");
		curren_page = 1;
		RequestAll(f);
	}

	/*
	 * 供Pop弹出框的 ，以及pop弹出框的点击事件
	 */
	private void contact_pop() {
		// A new view is inflated on every call, even when the call only closes the open popup.
		contact_pop = LayoutInflater.from(con).inflate(R.layout.custom_pop1, null);
		// Acts as a toggle: a showing popup is closed, otherwise a new one opens under
		// custom_greenview.
		if (customer_title_pop != null && customer_title_pop.isShowing()) {
			customer_title_pop.dismiss();
			customer_title_pop = null;
		} else {
			customer_title_pop = null;
			customer_title_pop = new PopupWindow(contact_pop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			customer_title_pop.setAnimationStyle(R.style.animation);
			customer_title_pop.setOutsideTouchable(true);
			customer_title_pop.setFocusable(true);
			customer_title_pop.setBackgroundDrawable(new BitmapDrawable());
			customer_title_pop.showAsDropDown(custom_greenview, 0, 0);
		}
		pop_list = new ArrayList<String>();
		pop_list.add(getString(R.string.all_customer));
		pop_list.add(getString(R.string.my_customer));
		pop_list.add(getString(R.string.subordinate_customer));
		contact_pop_listview = (ListView) contact_pop.findViewById(R.id.custom_pop_listview);
		cus_pop_adapter = new CustomPopAdapter(pop_list, con);
		contact_pop_listview.setAdapter(cus_pop_adapter);
		contact_pop_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				customer_title_pop.dismiss();
				customer_title_tv.setText(pop_list.get(arg2).toString());
				String url = "";
				// Positions 0, 1 and 2 map to the all, mine and subordinates scopes, each sent as
				// a type-0 query from page 1.
				if (arg2 == 0) {
					url = "m=Customer&a=index";
				}
				if (arg2 == 1) {
					url = "m=Customer&by=me";
				}
				if (arg2 == 2) {
					url = "m=Customer&by=sub";
				}
				f = new SelectFlag(url, 0, "");
				curren_page = 1;
				RequestAll(f);
			}
		});
	}

	/**
	 * Page 1 makes initData clear the list before adding the reply, so a refresh replaces rather
	 * than appends.
	 */
	private void refresh() {
		curren_page = 1;
		RequestAll(f);
	}

	private void loadMore() {
		if (curren_page < all_page) {
			curren_page++;
			RequestAll(f);
		} else {
			// At the last page the load-more spinner is stopped with the success state and the
			// finished toast is shown.
			stopAction(0);
			Toast.makeText(con, R.string.load_finish, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			Gson gson = new Gson();
			CustomGsonBean result = gson.fromJson(t.toString(), CustomGsonBean.class);
			all_page = result.getPage();
			if (result != null && result.getStatus() == 1) {
				stopAction(0);
				initData(result);
				JSONObject obj = new JSONObject(t.toString());
				ViewPermission permiss = gson.fromJson(obj.getString("permission_list"), ViewPermission.class);
				initPermission(permiss);
				// TypeToken carries the generic List type that Gson needs to build FieldsListS
				// elements.
				List<FieldsListS> fields_li = gson.fromJson(obj.getString("fields_list"), new TypeToken<List<FieldsListS>>() {
				}.getType());
				// The field definitions of the latest reply back the filter-condition popup.
				f_list.clear();
				f_list.addAll(fields_li);
			} else {
				stopAction(1);
				Toast.makeText(con, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopAction(1);
		}
	}

	// 根据权限显示按钮的
	private void initPermission(ViewPermission permiss) {
		System.out.print(permiss.getAdd());
		// The add button is shown only when the add permission is 1.
		if (permiss.getAdd() == 1 ) {
			customer_insert_iv.setVisibility(View.VISIBLE);
		} else {
			customer_insert_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty page shows the empty-state layout and hides the list; a non-empty page replaces the
	 * rows on page 1 and appends them on later pages.
	 */
	synchronized void initData(CustomGsonBean result) {
		List<CustomerList> list = result.getList();
		if (list.size() == 0) {
			custom_content_ll.setVisibility(View.VISIBLE);
			customer_listview.setVisibility(View.GONE);
			stopAction(0);
		} else {
			custom_content_ll.setVisibility(View.GONE);
			customer_listview.setVisibility(View.VISIBLE);
			if (curren_page == 1)
				customer_list.clear();
			customer_list.addAll(list);
			customer_adpter.notifyDataSetChanged();
			stopAction(0);
		}
	}

	// 停止刷新
	private void stopAction(int sorf) {
		// Callers pass 0 after a good reply and 1 after a failure or bad status; both finish calls
		// run because the same stop serves refresh and load-more. It also closes the loading
		// dialog when shown.
		if (refreshLayout != null) {
			refreshLayout.loadmoreFinish(sorf);
			refreshLayout.refreshFinish(sorf);
		}
		if (ad != null && ad.isShowing())
			ad.dismiss();
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(con, R.string.net_tip_retry, Toast.LENGTH_LONG).show();
		if (curren_page > 1)
			curren_page--;
		stopAction(1);
	}

	/**
	 * Sends the page as "p" and the flag's param as "name" for type 0 or "searchfield" for type 1;
	 * other types send only the page. The address is Urls.getQian() plus the flag's url, sent with
	 * the stored session id. A null flag is only logged.
	 */
	private void RequestAll(SelectFlag flag) {
		if (flag == null) {
			Log.d("flag为空", "flag为空~~~~");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "" + curren_page);
			switch (flag.getType()) {
			case 0:// 普通参数
				params.put("name", flag.getParam());
				break;
			case 1:
				params.put("searchfield", flag.getParam());
				break;
			}
			HttpUtils.FH_POST(Urls.getQian() + flag.getUrl(), params, OtherStatic.getSession_id(), 1, this);
		}
	}

	/**
	 * setFillAfter keeps the arrow in its end position after the animation; the icon becomes the
	 * active arrow and ChangeBottomIconColor colors the icon and label.
	 */
	private void popShowAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_show_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, v, tv);
	}

	/**
	 * Reverse animation, gray arrow and black label: the tab's inactive look.
	 */
	private void popDissmissAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_gray_back);
		tv.setTextColor(tv.getResources().getColor(R.color.black));
	}

	/**
	 * Plays the closing animation but keeps the active arrow and color, so a tab with a chosen
	 * option stays marked.
	 */
	private void popListSelectAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(con, R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, v, tv);
	}
}
