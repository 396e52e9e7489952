/*
 * Shows one message, identified by the "send_id" extra, and lets the user reply to its sender or
 * delete it. Every server call goes through requestMothed, which builds the URL for a numeric type
 * (1 load, 2 reply, 3 delete). It posts that URL with HttpUtils.FH_POST, passing this activity as
 * the callback and the type as the request code. RequestSuccess and RequestFailure first hide
 * whichever loading dialog is showing, then branch on that code. The load response fills the
 * content, from_role_id, send_times and name fields; the reply reuses from_role_id as its
 * recipient, so a reply depends on a successful load. The header colours come from cache key "a".
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.fragment.MainIndexActivity;
import com.crm.util.ACache;
import com.crm.util.AlertDialog;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageDetailsActivity extends Activity implements HttpUtils.RequestCallback {
	private TextView send_time,sender,send_content,title;
	private Button reply_bt;
	private ImageView back_iv,delete_iv;
	private EditText reply_edit;
	private LinearLayout head_ll,message_detail_back,message_delete;
	private RelativeLayout reply_relay;
	private String session,id,content,from_role_id,name,send_times;
	private JSONObject json_detail,delete_json,sendJson;
	private Context con;
	/**
	 * Each of the three actions has its own loading dialog, and dismissDlg closes any that are
	 * showing.
	 */
	private Dialog mSaveDialog,mReplyDialog,deleteDialog;
	private ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		MyApplication.initWindow(this);
		session = OtherStatic.getSession_id();
		mSaveDialog = OtherStatic.createLoadingDialog(this, "查询数据，请稍等。。。。");
		mReplyDialog = OtherStatic.createLoadingDialogBlack(this, "正在回复，请稍等。。。。");
		deleteDialog = OtherStatic.createLoadingDialogBlack(this,"正在删除，请稍等。。。。");
		// The order matters: the dialog is shown before the request it covers, and init must run
		// before Listener and requestMothed, because they use the views and the message id that
		// init sets.
		mSaveDialog.show();
		init();

		Listener();
		requestMothed(1, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 统计
    	MobclickAgent.onResume(this); //统计时长
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // 统计
        MobclickAgent.onPause(this);// 统计时长
	}


	private void Listener() {
		message_detail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		reply_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String send_con = reply_edit.getText().toString();
				// An empty reply is rejected locally with a toast and no request is sent.
				if(send_con!=null && !send_con.equals("") ){
					mReplyDialog.show();
					Map<String, String> params = new HashMap<String, String>();
					// from_role_id is set only by a successful load response (request code 1); it
					// is still null if that load has not succeeded.
					params.put("to_role_id", from_role_id);
					params.put("content", send_con);
					requestMothed(2, params);
				}else{
					Toast.makeText(MessageDetailsActivity.this, "回复信息不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		message_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final AlertDialog ad=new AlertDialog(MessageDetailsActivity.this);
				ad.setTitle("注意");
				ad.setMessage("确定要删除本信息？");
				ad.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
					}
				});
				// Confirming dismisses the prompt before showing the delete dialog, so only one
				// dialog is visible while the request runs.
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
						deleteDialog.show();
						requestMothed(3, null);
					}
				});
			}
		});
	}
	private void init() {
		con=this;
		mCache = ACache.get(con);
		head_ll = (LinearLayout)findViewById(R.id.message_detail_title_relay);
		back_iv = (ImageView)findViewById(R.id.message_detail_iv);
		delete_iv = (ImageView)findViewById(R.id.message_detail_delete_iv);
		title = (TextView)findViewById(R.id.message_detail_titletv);
		// Runs right after the header views are found, because it styles head_ll, back_iv,
		// delete_iv and title, and reads mCache.
		SetChangeColor();
		id = getIntent().getStringExtra("send_id");
		reply_relay = (RelativeLayout)findViewById(R.id.reply_relay);
		sender = (TextView)findViewById(R.id.sender_text);
		send_time = (TextView)findViewById(R.id.send_time_tv);
		send_content = (TextView)findViewById(R.id.send_content_tv);
		reply_edit = (EditText)findViewById(R.id.reply_edit);
		reply_bt = (Button)findViewById(R.id.reply_bt);
		message_detail_back = (LinearLayout)findViewById(R.id.message_detail_back);
		message_delete = (LinearLayout)findViewById(R.id.message_detail_delete_layout);
		String flag = getIntent().getStringExtra("send_flag");
		// The reply area is shown only when the "send_flag" extra is exactly "1"; null or any
		// other value hides it.
		if(flag!=null && flag.equals("1")){
			reply_relay.setVisibility(View.VISIBLE);
		}else{
			reply_relay.setVisibility(View.GONE);
		}
	}
	private void SetChangeColor() {
		String colorValue = mCache.getAsString("a");
		int color;
		// With no cached value the colour index is 0, which gives the white header with gray
		// icons, the same as 7.
		if(colorValue==null){
			color = 0;
		}else{
			color = Integer.parseInt(colorValue);
		}
		
		if(color==0|| color==7){
			head_ll.setBackgroundResource(R.color.white);
			back_iv.setBackgroundResource(R.drawable.gray_back);
			delete_iv.setBackgroundResource(R.drawable.gray_remove);
			title.setTextColor(getResources().getColor(R.color.title_color));
		}else if(color==1){
			head_ll.setBackgroundResource(R.color.gray_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==2){
			head_ll.setBackgroundResource(R.color.red_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==3){
			head_ll.setBackgroundResource(R.color.orange_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==4){
			head_ll.setBackgroundResource(R.color.yellow_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==5){
			head_ll.setBackgroundResource(R.color.green_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==6){
			head_ll.setBackgroundResource(R.color.cyan_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if (color==8) {
			head_ll.setBackgroundResource(R.color.blue_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if(color==9 ){
			head_ll.setBackgroundResource(R.color.purple_background);
			SetITcolor1(back_iv, title, delete_iv);
		}else if (color==10) {
			head_ll.setBackgroundResource(R.color.pink_background);
			SetITcolor1(back_iv, title, delete_iv);
		}
	}
	private void SetITcolor1(ImageView back_iv,TextView title,ImageView delete_iv) {
		back_iv.setBackgroundResource(R.drawable.back);
		title.setTextColor(getResources().getColor(R.color.white));
		delete_iv.setBackgroundResource(R.drawable.remove);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_details, menu);
		return true;
	}
	private void dateJie(JSONObject json) {
		try{
			int status = json.getInt("status");
			String info = json.getString("info");
			// The fields are only assigned when the status is 1 and the info is "success".
			// Otherwise they keep their earlier values, null on first load, and parsing the null
			// send_times in RequestSuccess then fails into the "query failed" toast.
			if(1==status && "success".equals(info)){
				JSONObject json1 = json.getJSONObject("data");
				content = json1.getString("content");
				from_role_id = json1.getString("from_role_id");
				send_times = json1.getString("send_time");
				name = json1.getString("name");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void requestMothed(int type,Map params){
		String path = "";
		// Types 1 and 3 put the message id in the URL and send no params; type 2 sends to_role_id
		// and content as the params map. Any other type leaves the path empty.
		switch (type) {
		case 1:
			path = Urls.getQian() + "m=Index&a=boxview&id=" + id;
			break;
		case 2:
			path = Urls.getQian()+"m=Index&a=send";
			break;
		case 3:
			path = Urls.getQian() + "m=Index&a=boxdelete&message_id=" + id;
			break;
		default:
			break;
		}
		// The session id is read at the time of each call rather than using the session field
		// captured in onCreate.
		HttpUtils.FH_POST(path, params,OtherStatic.getSession_id(),type,this);
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// Dismissed first for every request code, so the loading dialog closes even if parsing
		// below throws.
		dismissDlg();
		if(RequestCode==1){
			try{
				json_detail= new JSONObject(t.toString());
				dateJie(json_detail);
				// send_time is read as seconds. Multiplying by 1000L makes the product a long,
				// because an int product would overflow for values above 2147483 seconds.
				int time = Integer.parseInt(send_times);
				SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd");
				String dateTime = df.format(new Date(time*1000L));
				send_time.setText(dateTime);
				sender.setText(name);
				send_content.setText(Html.fromHtml(content));
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(MessageDetailsActivity.this, "查询数据失败！", Toast.LENGTH_SHORT).show();
			}
		}
		if(RequestCode==2){
			try{
				sendJson = new JSONObject(t.toString());
				int status = sendJson.getInt("status");
				String info = sendJson.getString("info");
				// The input is cleared only on a confirmed success, so a failed reply keeps the
				// text for another try.
				if(1==status && "success".equals(info)){
					Toast.makeText(MessageDetailsActivity.this, "回复成功!", Toast.LENGTH_SHORT).show();
					reply_edit.setText("");
				}else{
					Toast.makeText(MessageDetailsActivity.this, "回复失败!", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(RequestCode==3){
			try{
				delete_json = new JSONObject(t.toString());
				int status = delete_json.getInt("status");
				String info = delete_json.getString("info");
				// Status 1 means deleted and -2 means no permission; anything else is reported as
				// a failure.
				if( 1 == status){
					final AlertDialog ad=new AlertDialog(this);
					ad.setTitle("标题");
					ad.setMessage("删除成功");
					ad.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
							Intent it = new Intent(MessageDetailsActivity.this,MainIndexActivity.class);
							// Passes "delete_come" = "3" to MainIndexActivity when the user
							// confirms the success dialog.
							it.putExtra("delete_come", "3");
							startActivity(it);
						}
					});
				}else if(-2==status){
					final AlertDialog ad=new AlertDialog(this);
					ad.setTitle("标题");
					ad.setMessage("您没有权限进行此操作!");
					ad.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}else{
					final AlertDialog ad=new AlertDialog(this);
					ad.setTitle("标题");
					ad.setMessage("删除失败！");
					ad.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		dismissDlg();
		// One message for every request code, whether load, reply or delete failed.
		Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	}
	private void dismissDlg(){
		// Each dialog is checked for null and visibility, so calling this when nothing is showing
		// does nothing.
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		if (mReplyDialog != null && mReplyDialog.isShowing()) {
			mReplyDialog.dismiss();
		}
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}
}
