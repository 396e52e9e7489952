/*
 * Lets the user pick one customer from a paged server list and hands the choice back to the
 * calling screen. Pages are fetched by requestMothed for the current page and every reply arrives
 * in RequestSuccess, which replaces the list for page 1 and appends otherwise. stopAction then
 * closes the loading dialog, rolls page back after a failure and passes page and total_page to the
 * list view's notifiState. A row tap highlights that row and remembers it in customer_sure;
 * confirm stores it through OtherStatic.setChoose_customer and finishes with result code 2, while
 * cancel and the back key finish with RESULT_CANCELED.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomerChooseAdapter;
import com.crm.entity.CustomerChooseBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseCustomerActivity extends Activity implements HttpUtils.RequestCallback{
	/**********变量声明区*********/
	private Context context;
	private LinearLayout cancel; //取消
	private TextView title_tv;  // 标题
	private TextView sure_tv;  // 确认
	private ACache mCache;
	//listview展示功能相关
	private CustomerChooseAdapter chooseAdapter;
	
	private JSONObject customer_list_json;
	private JSONObject customer_more_list_json;
	private List<CustomerChooseBean.CustomerChoose> choose_lt;//客户列表
	/**
	 * Page last requested; onLoadMore raises it before the request and stopAction(1) lowers it
	 * after a failure.
	 */
	private int page=1;
	/**********控件声明区*********/
	private LinearLayout head_ll;
    private LinearLayout sure;
    private TextView cancel_tv;
	//进度提示框
	private Dialog mSaveDialog;
	private List<CustomerChooseBean.CustomerChoose> more_lt;
	//记录点击的那个列表的position
	private int currentId=-1;
	private XListView2 mListview;
	/**
	 * The chosen customer; it stays null until a row is tapped, and the confirm button publishes
	 * whatever it holds.
	 */
	private CustomerChooseBean.CustomerChoose customer_sure;
	/**
	 * Total pages from the last successful reply; starting at 1 means a load-more before the first
	 * reply only resets the footer.
	 */
	private int total_page=1;
	private int more=2;
	//下拉刷新
	private PullToRefreshLayout refreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_customer);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void init() {
        choose_lt=new ArrayList<CustomerChooseBean.CustomerChoose>();
		context=ChooseCustomerActivity.this;
        mCache=ACache.get(context);
        //头部
        head_ll= (LinearLayout) findViewById(R.id.customer_choose_relay);
        cancel_tv= (TextView) findViewById(R.id.customer_choose_cancelBtn);
        title_tv= (TextView) findViewById(R.id.customer_choose_titletv);
        sure_tv= (TextView) findViewById(R.id.customer_choose_saveBtn);
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, cancel_tv, title_tv, sure_tv);
		mSaveDialog = OtherStatic.createLoadingDialog(ChooseCustomerActivity.this, "查询数据，请稍等。。。。");
		cancel=(LinearLayout)findViewById(R.id.customer_choose_back);
    	sure=(LinearLayout)findViewById(R.id.customer_choose_right_layout);
    	mListview=(XListView2)findViewById(R.id.refreshlistview);
		refreshLayout=(PullToRefreshLayout) findViewById(R.id.refreshLayout);
		chooseAdapter=new CustomerChooseAdapter(choose_lt, this);
		mListview.setAdapter(chooseAdapter);

        //请求网络获得客户列表
		mSaveDialog.show();
		// Requests page 1; its reply or failure dismisses the dialog through stopAction.
		requestMothed();	
	}
	/**
	 * 监听区
	 */
	private void listener() {
		 //确认取消弹回事件
		 cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Closing by cancel leaves the selection unpublished and returns a
					// cancelled result.
                    Intent it=new Intent(ChooseCustomerActivity.this,GouTongActivity.class);
                    setResult(RESULT_CANCELED,it);
                    finish();	
				}
			});
		 //列表的单条点击事件
		 mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// XListView2 has no header row, so arg2 indexes choose_lt.
				if (currentId!=arg2) {
					chooseAdapter.setCurrentId(arg2);
					chooseAdapter.notifyDataSetChanged();
				}
				//记录当前点击的那个客户
				currentId=arg2;
				customer_sure=new CustomerChooseBean.CustomerChoose();
				customer_sure=choose_lt.get(arg2);
			}
		});
		 //确认按钮点击事件
		sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
                OtherStatic.setChoose_customer(customer_sure);
                Intent it=new Intent(ChooseCustomerActivity.this,GouTongActivity.class);
                // The caller gets result code 2 for a confirmed choice; the customer itself is
                // passed through OtherStatic, not through the intent.
                setResult(2,it);
                finish();	
			}
		});
		//下拉刷新与加载更多监听
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down goes back to page 1, so the reply replaces the whole list.
				page=1;
				requestMothed();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// page is increased before the request and never passes total_page; the list
				// view's notifiState receives both values to settle its footer state.
				if (page>=total_page){
					stopAction(0);
					return;
				}
				page++;
				requestMothed();
			}
		});
	}
	private void requestMothed(){
           String customer_basepath=Urls.getQian()+"m=sign&a=customer_list";
           Map<String,String> params=new HashMap<>();
           params.put("p",""+page);
		// Request code 1 is the only code used here, so RequestSuccess does not check it.
		HttpUtils.FH_POST(customer_basepath,params,OtherStatic.getSession_id(),1,this);
	}
	/**
	 * 重写返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean isDo=false;
		// Only the back key is consumed; other keys return false and skip the superclass handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent it=new Intent(this,GouTongActivity.class);
            setResult(RESULT_CANCELED, it);
            this.finish();
			isDo=true;
		}
		return isDo;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_customer, menu);
		return true;
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		Gson gson=new Gson();
        // The reply is parsed with Gson; any status other than 1 shows a toast and is handled as a
        // failure by stopAction(1).
        CustomerChooseBean bean=gson.fromJson(t.toString(),CustomerChooseBean.class);
        int status=bean.getStatus();
		if (status==1){
			// total_page is refreshed from every successful reply.
			total_page=bean.getPage();
			if (page==1){
				choose_lt.clear();
			}
			choose_lt.addAll(bean.getList());
			chooseAdapter.notifyDataSetChanged();
			stopAction(0);
		}else {
			Toast.makeText(this,"加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
			stopAction(1);
		}
	}
	/**
	 * i is 0 for success and 1 for failure. After a failure page steps back by one when above 1,
	 * so a failed request for page 3 leaves page at 2 and the next pull asks for page 3 again.
	 */
	private void stopAction(int i){
		if (mSaveDialog!=null&&mSaveDialog.isShowing()){
			mSaveDialog.dismiss();
		}
		if (i==1&&page>1){
			page--;
		}
		mListview.notifiState(page, total_page, i);
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        Toast.makeText(this,"网络不可用或者服务器连接失败，请稍后重试！",Toast.LENGTH_SHORT).show();
		stopAction(1);
    }
}
