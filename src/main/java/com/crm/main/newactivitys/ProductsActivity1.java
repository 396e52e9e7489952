/*
 * Lists products in a paged, pull-to-refresh list: either the whole catalogue, or, when a
 * CurrentBean arrives under extra "b", the products tied to one customer (type 3) or business
 * (type 4). Every fetch goes through HttpUtils.FH_POST with this activity as the callback.
 * RequestSuccess parses the JSON into product_list, stores the page count and rebuilds the
 * category names for the title popup. refresh, loadMore and the popup share currentsize,
 * allpagesize, flag and name to rebuild each request, and currentsize is advanced before a page
 * request and stepped back when it fails. findViewById sets bean and sends the first request, so
 * it must run before initListener decides which controls to wire.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.ProductAdapter;
import com.crm.dialog.ProductS_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.ProductBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品页面
 */
public class ProductsActivity1 extends FragmentActivity implements
		HttpUtils.RequestCallback {
	private LinearLayout product_ll, product_title_ll, product_back_ll,product_search_ll;
	private ImageView product_back_iv, product_search_iv,product_grayxiala_iv;
	private TextView product_title;
	private XListView2 mProductListView;
	private LinearLayout product_head_ll;
	private ProductAdapter mPadapter;
	/**
	 * Row last tapped, kept so it can be sent whole to the details screen.
	 */
	private ProductBean.list product_bean;// 单个对象
	private List<ProductBean.list> product_list = new ArrayList<ProductBean.list>();
	private List<ProductBean.list> current_list = new ArrayList<ProductBean.list>();
	/**
	 * allpagesize is the total page count taken from the response's "page" field; currentsize is
	 * the 1-based page last requested, and it decides in addDatatoproduct_list whether new rows
	 * replace the list or extend it.
	 */
	private int allpagesize=1,currentsize=1;
	private Context mContext;
	private Dialog mSaveDialog;
	private ACache mCache;
	private PullToRefreshLayout refreshLayout;
	private JSONObject product_json;
	/**
	 * Position picked in the title popup: 0 means all products, and any other value selects
	 * category_list entry flag-1 when requests are rebuilt.
	 */
	private int flag = 0;
	/**
	 * Search text sent as "search"; nothing here changes it from the empty string.
	 */
	private String name = "";
	private CurrentBean bean;
	private View product_pop,product_greenview;
	private int screenWidth;
	private LinearLayout product_choice_ll;
	private CustomPopAdapter cus_pop_adapter;
	private ListView product_pop_listview;
	private PopupWindow product_title_pop = null;
	// pop内容list
	private List<String> pop_content_list = new ArrayList<String>();
	private String from_deail;
	// 产品分类
	private List<ProductBean.category_list> category_list = new ArrayList<ProductBean.category_list>();
	/**
	 * Request path for the first page and for related-product paging; findViewById appends
	 * customer_id or business_id when a CurrentBean is passed in.
	 */
	private String myurl ="m=product&a=index";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		MyApplication.initWindow(this);
		mContext = this;
		mCache = ACache.get(mContext);
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		mSaveDialog = OtherStatic.createLoadingDialog(mContext,"正在加载数据...");
		// The loading dialog stays up until the first response or failure reaches stopAction.
		mSaveDialog.show();
		findViewById();
		initListener();
	}

	private void findViewById() {
		product_ll = (LinearLayout) findViewById(R.id.product_ll);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout_product_ll);
		product_title_ll = (LinearLayout) findViewById(R.id.product_title_ll);
		product_greenview=findViewById(R.id.product_greenview);
		product_back_ll = (LinearLayout) findViewById(R.id.product_back);
		mProductListView = (XListView2) findViewById(R.id.product_ListView);
		product_head_ll = (LinearLayout) findViewById(R.id.porduct_head_ll);
		product_search_ll = (LinearLayout) findViewById(R.id.product_ssearch_ll);
		product_back_iv = (ImageView) findViewById(R.id.product_iv);
		product_search_iv = (ImageView) findViewById(R.id.product_search_iv);
		product_grayxiala_iv = (ImageView) findViewById(R.id.product_grayxiala_iv);
		product_title = (TextView) findViewById(R.id.product_title);
		OtherStatic.ChangeHeadColorProduct(mContext, mCache, product_head_ll,
				product_back_iv, product_title,product_grayxiala_iv, product_search_iv);
		// The adapter holds product_list itself, so later in-place changes to that list appear
		// after notifyDataSetChanged.
		mPadapter = new ProductAdapter(mContext, product_list);
		mProductListView.setAdapter(mPadapter);
		Map params = new HashMap();
		params.put("p", "1");
		try {
			// If the extras or the bean are absent, the exception is caught below, myurl keeps the
			// catalogue path and page 1 is still requested.
			bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
			Log.d("传过来的实体类", bean.toString());
			from_deail = getIntent().getStringExtra("from_detail");
			// A related-products view hides search and the category arrow and retitles the header;
			// for example, type 4 with id 12 gives m=product&a=index&business_id=12.
			if (bean != null && !bean.equals("")) {
				product_search_iv.setVisibility(View.INVISIBLE);
				product_grayxiala_iv.setVisibility(View.INVISIBLE);
				product_title.setText("相关产品");
				product_grayxiala_iv.setVisibility(View.GONE);
				if(bean.getType()==3){
					myurl ="m=product&a=index&customer_id="+bean.getId(); 
				}
				if(bean.getType()==4){
					myurl = "m=product&a=index&business_id="+bean.getId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Requests page 1 with request code 1; the reply arrives in RequestSuccess or
		// RequestFailure.
		HttpUtils.FH_POST(Urls.getQian()+myurl, params, OtherStatic.getSession_id(), 1, this);
	}

	private void initListener() {
		product_back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The title popup, search and pull-to-refresh are wired only for the whole catalogue (no
		// bean passed in); a row always opens its product.
		if (bean == null) {
			product_title_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					product_pop();
				}
			});

			product_search_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new ProductS_Dialog().show(getSupportFragmentManager(), "LeadsActivity");
				}
			});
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
		}
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The id is read from product_list and the row object from the adapter at the same
				// position, and both go to ProductDetailsActivity, the row under key produt_per.
				String product_id = product_list.get(arg2).getProduct_id();
				product_bean = (ProductBean.list) mPadapter.getItem(arg2);
				Intent intent = new Intent(ProductsActivity1.this,
						ProductDetailsActivity.class);
				product_bean.getPermission();
				Bundle pro = new Bundle();
				pro.putSerializable("produt_per", product_bean);
				intent.putExtra("product_id", product_id);
				intent.putExtras(pro);	
				startActivity(intent);
			}
		});
	}

	/**
	 * Toggles the category popup: a tap while it shows dismisses it, otherwise a full-screen popup
	 * drops below product_greenview, shifted right by a third of the screen less 20 px, e.g. 340
	 * px on a 1080 px wide screen. pop_content_list is filled only by a successful response, so
	 * before one the list is empty.
	 */
	protected void product_pop() {
		// A fresh view is inflated on every call, so the list and listener below are attached to
		// this new view even on the dismiss path.
		product_pop = LayoutInflater.from(mContext).inflate(
				R.layout.custom_pop1, null);
		if (product_title_pop != null && product_title_pop.isShowing()) {
			product_title_pop.dismiss();
			product_title_pop = null;
		} else {
			product_title_pop = new PopupWindow(product_pop,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			product_title_pop.setAnimationStyle(R.style.animation);
			product_title_pop.setFocusable(true);// 让pop内的控件获得焦点
			product_title_pop.setOutsideTouchable(true);
			product_title_pop.setBackgroundDrawable(new BitmapDrawable());
			product_title_pop.showAsDropDown(product_greenview,
					screenWidth / 3 - 20, 0);
		}
		product_pop_listview = (ListView) product_pop
				.findViewById(R.id.custom_pop_listview);
		cus_pop_adapter = new CustomPopAdapter(pop_content_list, mContext);
		product_pop_listview.setAdapter(cus_pop_adapter);
		cus_pop_adapter.notifyDataSetChanged();
		product_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("arg2de zhi", "" + arg2);
				product_title.setText(pop_content_list.get(arg2));
				// Position 0 is "全部产品", so position i maps to category_list entry i-1, whose id is sent.
				flag = arg2;// 选择的分类
				// 网络请求
				Map params = new HashMap();
				params.put("p", "1");
				if (flag == 0) {
					HttpUtils.FH_POST(Urls.getQian()
							+ "m=product&a=index", params, OtherStatic
							.getSession_id(), 1, ProductsActivity1.this);
				}
				if (flag == 1) {
					HttpUtils.FH_POST(Urls.getQian()
							+ "m=product&a=index&category_id=" + category_list.get(arg2 - 1).getCategory_id(), params,
							OtherStatic.getSession_id(), 1,
							ProductsActivity1.this);
				}
				product_title_pop.dismiss();
				// refresh() resets currentsize to 1 and requests page 1 again from flag and name,
				// so the new category's rows replace the old ones in addDatatoproduct_list.
				refresh();
			}
		});

	}

	// 产品请求
	public void ProductsRequest(String url, int requestcode, int curpage,
			String name) {
		Map params = new HashMap();
		params.put("p", "" + curpage);
		params.put("search", "" + name);
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic
				.getSession_id(), requestcode, this);
	}

	/**
	 * Same request shape as ProductsRequest, used with the related-products path held in myurl.
	 */
	public void ProductsRequestDetail(String url, int requestcode,
			int curpage, String name) {
		Map params = new HashMap();
		params.put("p", "" + curpage);
		params.put("search", "" + name);
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic
				.getSession_id(), requestcode, this);

	}

	/**
	 * Restarts at page 1 so the next success clears product_list; a passed-in bean selects myurl,
	 * otherwise flag selects the catalogue or category path.
	 */
	private void refresh() {
		currentsize = 1;
		if (bean != null && !bean.equals("")) {
			ProductsRequestDetail(myurl, 1, currentsize, name);
		}else{
		if (flag==0) {
			ProductsRequest("m=product&a=index",1,currentsize, name);			
		}else{
			ProductsRequest("m=product&a=index&category_id="+category_list.get(flag - 1).getCategory_id(),1,currentsize, name);			
		}
		}
	}

	private void loadMore() {
		// Asks for another page only while pages remain: with currentsize 2 and allpagesize 3 it
		// requests page 3, and at 3 of 3 it ends the pull actions and shows a toast.
		if (currentsize < allpagesize) {
			currentsize++;
			if(bean != null&&!bean.equals("")){
				ProductsRequestDetail(myurl, 1, currentsize, name);
			}else{
				if (flag==0) {
					ProductsRequest("m=product&a=index",1,currentsize, name);		
					
				}else{
					ProductsRequest("m=product&a=index&category_id="+category_list.get(flag - 1).getCategory_id(),1,currentsize, name);			
				}
			}
		} else {
			stopAction(0);
			Toast.makeText(mContext, "数据已经加载完毕！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// Records whether rows were applied, so a later parse error in the category part does not
		// roll back a page that is already shown.
		boolean added = false;
		try {
			mSaveDialog.dismiss();
			stopAction(0);
			Log.d("product_json", t.toString());
			product_json = new JSONObject(t.toString());
			JSONArray array = product_json.getJSONArray("list");
			// getInt throws when "status" is absent or not a number, which sends the response to
			// the catch block before any rows are applied.
			product_json.getInt("status");
			Gson gson = new Gson();
			List<ProductBean.list> lt = gson.fromJson(array.toString(), new TypeToken<List<ProductBean.list>>() {}.getType());
			// Stored before the rows are added, so switchList compares the current page against
			// the new total.
			allpagesize = product_json.getInt("page");
			addDatatoproduct_list(lt);
			added = true;
			JSONArray cate_list = product_json.getJSONArray("category_list");
			List<ProductBean.category_list> clt = gson.fromJson(cate_list.toString(), 
					new TypeToken<List<ProductBean.category_list>>() {}.getType());
			// Categories are replaced, not merged, on every response, and the popup names are
			// rebuilt with 全部产品 first.
			category_list.clear();
			category_list.addAll(clt);
			pop_content_list.clear();
			pop_content_list.add("全部产品");
			for (int i = 0; i < category_list.size(); i++) {
				String name = category_list.get(i).getName();
				pop_content_list.add(name);
			}
		} catch (Exception e) {
			e.getStackTrace();
			// A failed page fetch undoes the increment made by loadMore, so the same page is
			// requested again next time.
			if (!added && currentsize > 1) {
				currentsize--;
			}
			stopAction(1);
		}
	}

	private void addDatatoproduct_list(List<ProductBean.list> lt) {
		// Page 1 replaces the rows; later pages append to them.
		if (currentsize==1) {
			product_list.clear();
		}
		product_list.addAll(lt);
		switchList();
	}

	/**
	 * Pull-up stays enabled only while currpage is below pageSize: page 2 of 3 allows it, page 3
	 * of 3 does not.
	 */
	private void setPullUpable(int currpage, int pageSize) {
		if (currpage >= pageSize) {
			mProductListView.setCanPullUp(false);
		} else {
			mProductListView.setCanPullUp(true);
		}
	}
	private synchronized void switchList() {
		current_list.clear();
		setPullUpable(currentsize, allpagesize);
		current_list.addAll(product_list);
		mPadapter.notifyDataSetChanged();
		stopAction(0);
		// An empty result hides the list and shows product_ll in its place.
		if (mPadapter.getCount() == 0) {
			mProductListView.setVisibility(View.INVISIBLE);
			product_ll.setVisibility(View.VISIBLE);
		} else {
			product_ll.setVisibility(View.GONE);
			mProductListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes the loading dialog if it is open and ends both pull actions; callers pass 0 on
	 * success paths and 1 on failure paths.
	 */
	private void stopAction(int sorf) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		refreshLayout.loadmoreFinish(sorf);
		refreshLayout.refreshFinish(sorf);
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Steps currentsize back after a failed page fetch; page 1 stays at 1.
		if (currentsize > 1) {
			currentsize--;
		}
		stopAction(1);
	}
}
