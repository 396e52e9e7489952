/*
 * Lets the user pick a nearby point of interest. On start it shows a loading dialog and runs an
 * asynchronous AMap POI search, ten results per page, within 5000 m of VisitCustom.lp and limited
 * to the province passed in the intent. onPoiSearched turns each PoiItem into a SignBean, fills
 * the XListView and preselects the first result. Pulling up waits two seconds, then loadMore asks
 * for the next page with the same query object. Tapping a row moves the selection; confirm
 * publishes the chosen bean through SignBean.setSignbean and finishes with RESULT_OK, while back
 * finishes without setting a result.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.crm.adapter.SignAdapter;
import com.crm.entity.SignBean;
import com.crm.listview.XListView;
import com.crm.main.newactivitys.VisitCustom;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nearby points of interest around a location and returns the one the user picks through
 * SignBean.setSignbean with result code RESULT_OK.
 */
public class LocationChooseActivity extends Activity implements
		PoiSearch.OnPoiSearchListener {

	private Context context;

	private LinearLayout head_ll,back_ll,sure_ll;
	private ImageView back_iv;
	private TextView title_tv,cancel_tv,sure_tv;
	
	private XListView sign_listview;
	private List<SignBean> sign_lt;
	private SignAdapter sign_adapter;
	private Handler mHandler = new Handler();
	private ACache mCache;
	/**
	 * Index into sign_lt of the highlighted row; -1 until the user taps one.
	 */
	private int currentId = -1;
	/**
	 * Tells onPoiSearched which page a result is: 2 for the first page, which builds a new
	 * adapter, and 1 once loadMore has run, so later pages are appended to the existing adapter
	 * instead.
	 */
	private int more = 2;
	/**
	 * Bean handed back on confirm: set to the first result when the first page arrives, replaced
	 * on each tap, and still null if no result has arrived yet.
	 */
	private SignBean sign_sure;
	private int currentPage;
	private PoiResult poiResult;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private List<PoiItem> poiItems;
	private Dialog mSaveDialog;
	private String province;
	LatLonPoint lp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_choose);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		
		head_ll=(LinearLayout)findViewById(R.id.location_choose_head_ll);
		back_ll=(LinearLayout)findViewById(R.id.location_choose_back_ll);
		sure_ll=(LinearLayout)findViewById(R.id.location_choose_sure_ll);
		
		back_iv=(ImageView)findViewById(R.id.location_choose_back_iv);
		cancel_tv=(TextView)findViewById(R.id.location_choose_back_tv);
		title_tv=(TextView)findViewById(R.id.location_choose_title_tv);
		sure_tv=(TextView)findViewById(R.id.location_choose_sure_tv);
		
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, cancel_tv, title_tv, sure_tv);

		sign_listview = (XListView) findViewById(R.id.sign_listview);
		sign_listview.setPullRefreshEnable(false);

		sign_lt = new ArrayList<SignBean>();

		mSaveDialog = OtherStatic.createLoadingDialog(this, "查询数据，请稍等。。。。");
		// lp and province come from the starting intent; province limits the query, while the
		// search circle below is centered on VisitCustom.lp.
		lp = getIntent().getParcelableExtra("location");
		province = getIntent().getStringExtra("province");
		mSaveDialog.show();
		doSearchQuery();
	}

	protected void doSearchQuery() {

		Log.e("开始进行poi搜索", "开始进行poi搜索");
		currentPage = 0;
		// The keyword is empty, so results are chosen only by the category list, the province and
		// the bound set below.
		query = new PoiSearch.Query("", "16|17|18|19|01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|20",
				province);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// Without VisitCustom.lp no search is started, so onPoiSearched is never called.
		if (VisitCustom.lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以VisitCustom.lp点为圆心，其周围5000米范围
			poiSearch
					.setBound(new PoiSearch.SearchBound(VisitCustom.lp, 5000, true));
			poiSearch.searchPOIAsyn();// 异步搜索


		}
	}

	private void listener() {
		sign_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The next page is requested two seconds after the pull, on the main thread
				// through mHandler.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMore();
					}
				}, 2000);
			}
		});

		sign_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("arg2", (arg2 - 1) + "****" + currentId);

				// List positions run one ahead of sign_lt indices, so tapping position 3 selects
				// sign_lt index 2; the adapter is only redrawn when the selection actually
				// changes.
				if (currentId != (arg2 - 1)) {
					sign_adapter.setCurrentId(arg2 - 1);
					sign_adapter.notifyDataSetChanged();
				}
				currentId = arg2 - 1;
				sign_sure = new SignBean();
				sign_sure = sign_lt.get(arg2-1);				
			}
		});

		sure_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SignBean.setSignbean(sign_sure);
				setResult(RESULT_OK);
				finish();
					
			}
		});
		
		
		back_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog is dismissed before any branch, so it closes for every result code.
		mSaveDialog.dismiss();
		Log.e("aaaaa", rCode + "********");
		// 解析result获取POI信息
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Only responses for the current query object are used; loadMore reuses that same
				// object, so later pages also pass this check.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					poiItems = poiResult.getPois();
					poiResult.getSearchSuggestionCitys();

					if (poiItems != null && poiItems.size() > 0) {

						List<SignBean> lt = new ArrayList<SignBean>();
						for (int i = 0; i < poiItems.size(); i++) {
							Log.e("搜索到的", poiItems.get(i).getTitle() + "***"
									+ poiItems.get(i).getSnippet() + poiItems.get(i).getLatLonPoint());
							SignBean bean = new SignBean();
							bean.setName(poiItems.get(i).getTitle());
							bean.setLocation(poiItems.get(i).getSnippet());
							bean.setLatLon(poiItems.get(i).getLatLonPoint());
							lt.add(bean);
						}
						// A full page of 10 means more may follow, so pull-to-load is enabled; a
						// shorter page turns it off.
						if( lt!=null && lt.size()>=10){
							sign_listview.setPullLoadEnable(true);
						}else{
							sign_listview.setPullLoadEnable(false);
						}

						if (more == 1) {
							sign_adapter.addItems(lt);
							sign_adapter.notifyDataSetChanged();
						} else {
							sign_lt.addAll(lt);
							sign_adapter = new SignAdapter(this, sign_lt);
							sign_listview.setAdapter(sign_adapter);

							// The first page preselects its first entry by copying its fields, so
							// confirming without a tap returns that place.
							sign_sure = new SignBean();
							sign_sure.setLatLon(sign_lt.get(0).getLatLon());
							sign_sure.setLocation(sign_lt.get(0).getLocation());
							sign_sure.setName(sign_lt.get(0).getName());
						}

					} else {
						Toast.makeText(this, "没有搜索结果", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(this, "没有搜索结果", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Does nothing until the first result has arrived and set poiResult.
		if (query != null && poiSearch != null && poiResult != null) {
			// getPageCount() - 1 is the last page index: with 3 pages and currentPage 0, page 1 is
			// requested; at currentPage 2 the "no results" toast shows instead.
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				more = 1;
				query.setPageNum(currentPage);// 设置查后一页

				poiSearch.searchPOIAsyn();
			} else {
				Toast.makeText(LocationChooseActivity.this, "没有结果",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
