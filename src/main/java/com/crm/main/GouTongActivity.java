/*
 * Records a customer contact entry: the user picks a customer through ChooseCustomerActivity,
 * types the content, and Save posts the customer id, coordinates, address, title and text to the
 * sign_in endpoint. The location fields come from the shared SignBean, and the picked customer
 * arrives through onActivityResult, so a customer must be picked before Save does anything. The
 * POST is sent with request code 1, and RequestSuccess closes the screen only when the reply's
 * status is 1.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.amap.api.services.core.LatLonPoint;
import com.crm.entity.CustomerChooseBean;
import com.crm.entity.SignBean;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GouTongActivity extends Activity implements HttpUtils.RequestCallback{

	private LinearLayout back;
	private RelativeLayout choose_custom_lay;
	private LinearLayout save;
	private TextView customers;
	private EditText content;//日志内容
	private Context con;
	/**
	 * Shown just before the POST and dismissed in both RequestSuccess and RequestFailure, so each
	 * submit clears it.
	 */
	private Dialog mSaveDialog;
	private JSONObject sign_sign_in;//提交后返回的数据
	private ACache mCache;
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title;
	private TextView save_tv;
	/**
	 * Supplies the location, address and title sent with the entry; it is read at Save time, not
	 * copied here.
	 */
	private SignBean signBean;
	/**
	 * Stays null until a confirmed pick comes back, and Save refuses to submit while it is null.
	 */
	private CustomerChooseBean.CustomerChoose choose;//用户选择的客户信息
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gou_tong);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void init(){
		con=this;
		mCache=ACache.get(con);
		head_ll=(LinearLayout)findViewById(R.id.goutong_relay);
		back_iv=(ImageView)findViewById(R.id.goutong_backbtn);
		title=(TextView)findViewById(R.id.goutong_titletv);
		save_tv=(TextView)findViewById(R.id.goutong_saveBtn);
		// The header views are tinted from cached settings before the remaining views are looked
		// up.
		OtherStatic.ChangeHeadColor1(con,mCache,head_ll,back_iv,title,save_tv);
		
		back=(LinearLayout)findViewById(R.id.goutong_back);
		save=(LinearLayout)findViewById(R.id.goutong_right_layout);
		choose_custom_lay=(RelativeLayout)findViewById(R.id.goutong_choose_lay);
		content=(EditText)findViewById(R.id.goutong_content_edittext);
		customers=(TextView)findViewById(R.id.goutong_cutomers);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(this,"正在提交中，请稍等。。。。");
		 
		
		signBean=SignBean.getSignbean();
		
	}
	private void listener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GouTongActivity.this.finish();
			}
		});
		choose_custom_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(GouTongActivity.this, ChooseCustomerActivity.class);
				// Request code 2 is the one onActivityResult checks before it reads the picked
				// customer.
				startActivityForResult(it, 2);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(choose==null||choose.equals("")){
					Toast.makeText(GouTongActivity.this, "先选择客户吧，客户不能为空", Toast.LENGTH_SHORT).show();
				}else {
					//点击保存打卡；
					Map<String, String> params = new HashMap<String, String>();
					String pat = Urls.getQian()+"m=sign&a=sign_in";
					
					String customer_id=choose.getCustomer_id();
					LatLonPoint ss=signBean.getLatLon();
					String address=signBean.getLocation();
					String tite=signBean.getName();
					String log=content.getText().toString();
					// The coordinates are taken from the point's text split at commas: the first
					// part becomes x and the second y, so "30.5,114.3" gives x "30.5" and y
					// "114.3".
					String[] xy=ss.toString().split(",");
					String x=xy[0];
					String y=xy[1];
					Log.e("经纬度啊啊", "客户的id"+customer_id+"::::"+choose.getName()+"*****经纬度"+ss+"××××××地址：："+address+"日志内容：：：："+log);
					// The content is checked only after the location is read; empty text shows a
					// message and sends no request.
					if(log==null||log.equals("")){
						Toast.makeText(GouTongActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					}else {
						mSaveDialog.show();
						//customer_id,x, y,address,log,title
						params.put("customer_id", customer_id);
						params.put("x", x);
						params.put("y", y);
						params.put("address", address);
						params.put("log", log);
						params.put("title", tite);
						String session_id = OtherStatic.getSession_id();
						// Request code 1 marks this reply, and RequestSuccess only handles that
						// code.
						HttpUtils.FH_POST(pat, params, session_id, 1, GouTongActivity.this);
					}
					
					
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gou_tong, menu);
		return true;
	}

	@Override
	public void RequestSuccess(Object t,int RequestCode) {
		mSaveDialog.dismiss();
		// A reply that is not JSON or has no status is reported as a failed submit; the dialog is
		// already gone and the screen stays open.
		if (RequestCode==1) {
			try {
				sign_sign_in = new JSONObject(t.toString());
				int status=sign_sign_in.getInt("status");
				// Status 1 ends the screen; any other status leaves it open with the typed text so
				// the user can submit again.
				if (1==status) {
					Toast.makeText(GouTongActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					finish();
				}else
					Toast.makeText(GouTongActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(GouTongActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg,int RequestCode) {
		mSaveDialog.dismiss();
		// The same message is shown whatever errorNo or request code is reported.
		Toast.makeText(GouTongActivity.this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The picked customer is read from OtherStatic rather than from data, and only a confirmed
		// pick (result code 2) applies it.
		if (requestCode==2&&resultCode==2) {
			Log.e("ssss", "sssssss");
			choose = OtherStatic.getChoose_customer();
			if(choose!=null&&!choose.equals("")){
				customers.setText(choose.getName());
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
