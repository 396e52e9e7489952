/*
 * Shows the signed-in user's profile, loaded from "m=User&a=index": name, sex, department,
 * position, email, phone, address and avatar. onCreate registers with EventBus and creates the
 * loading dialog. findViewById then binds the views, applies the header colour, loads the avatar
 * with Glide and calls request, and RequestSuccess fills in the fields. The edit button opens
 * UserInfoEditActivity for a result, and a RESULT_OK reply to request code 1 reloads the profile.
 * The EventBus string "changeHeader" reloads the avatar and "crm.logout" closes the screen.
 * department_name and personal_pic are static, and RequestSuccess also copies the department into
 * OtherStatic.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.dialog.BigImagePopup;
import com.crm.main.ChangePassActivity;
import com.crm.main.UserInfoEditActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.RoundImageView;
import com.crm.util.Urls;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonCenterActivity extends FragmentActivity implements
		OnTouchListener, OnClickListener,HttpUtils.RequestCallback {
	private JSONObject person_json,dongtai_json;
	/**
	 * Static field, overwritten by each successful response and passed to the edit screen as
	 * "edit_bumen".
	 */
	public static String department_name;
	private String sex, address, email, name,image, telephone, position_name;
	private TextView personal_name,personal_address,title;
	private EditText personal_sex, personal_department;
	private EditText personal_role, personal_email;
	private EditText personal_phone;
	private LinearLayout person_content_left_button,personal_changepw,personal_editor_btn;
	private LinearLayout head_ll,background_ll;
	private ACache mCache;
	private ImageView menu,edit;
	private Context con;
	private Dialog mSaveDialog;
	public static RoundImageView personal_pic;
	private LayoutInflater inflater;
	private View rootView;
	private PopupWindow personal_pop;
	private LinearLayout pop_send_message_lay, person_pop_change_lay;
	private Bitmap bitmap;
	/**
	 * Relative avatar path; it is always loaded with Urls.getHost() in front of it.
	 */
	private String head_url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_content);
		MyApplication.initWindow(PersonCenterActivity.this);
		// Registered here and unregistered in onDestroy, so onEventMainThread gets messages only
		// while this activity exists.
		EventBus.getDefault().register(this);
		con = PersonCenterActivity.this;
		mCache = ACache.get(con);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(con,"数据加载中...");
		findViewById();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	private void findViewById()
	{
		head_ll = (LinearLayout) findViewById(R.id.person_conent_title_relay);
		background_ll=(LinearLayout) findViewById(R.id.personal_background_ll);
		menu=(ImageView)findViewById(R.id.personal_iv);
		title=(TextView)findViewById(R.id.personal_tv);
		edit=(ImageView)findViewById(R.id.personal_edit_iv);
		// ChangeHeadColor styles head_ll, background_ll, menu, title and edit, so it must run
		// after those views are found.
		ChangeHeadColor();
		personal_changepw = (LinearLayout) findViewById(R.id.personal_changepw);
		person_content_left_button = (LinearLayout) findViewById(R.id.person_content_left_button);
		personal_name = (EditText) findViewById(R.id.personal_name);
		personal_sex = (EditText) findViewById(R.id.personal_sex);
		personal_department = (EditText) findViewById(R.id.personal_department);
		personal_role = (EditText) findViewById(R.id.personal_role);
		personal_email = (EditText) findViewById(R.id.personal_email);
		personal_phone = (EditText) findViewById(R.id.personal_phone);
		personal_address = (TextView) findViewById(R.id.personal_address);
		personal_editor_btn=(LinearLayout) findViewById(R.id.personal_editor_btn);
		personal_pic=(RoundImageView) findViewById(R.id.personal_pic);
		// TYPE_NULL gives these fields no text input type, so they only display data.
		// personal_name and personal_sex are not given TYPE_NULL.
		personal_department.setInputType(InputType.TYPE_NULL);
		personal_role.setInputType(InputType.TYPE_NULL);
		personal_email.setInputType(InputType.TYPE_NULL);
		personal_phone.setInputType(InputType.TYPE_NULL);
		personal_address.setInputType(InputType.TYPE_NULL);
		personal_address.setInputType(131072);
		// Multi-line mode without horizontal scrolling lets a long address wrap, and disabling the
		// view stops it from being edited.
		personal_address.setSingleLine(false);
		personal_address.setHorizontallyScrolling(false);
		personal_address.setEnabled(false);

		person_content_left_button.setOnClickListener(this);
		personal_changepw.setOnClickListener(this);
		personal_editor_btn.setOnClickListener(this);
		String experience= PreferencesUtils.getString(getApplicationContext(), "experience");
		// An "experience" value of "1" hides the change-password row; INVISIBLE keeps the row's
		// space in the layout.
		if(experience!=null&&experience.equals("1")){
			personal_changepw.setVisibility(View.INVISIBLE);
		}
		//获取头像路径并加载头像
		head_url=OtherStatic.getHead_url();
		personal_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens BigImagePopup with the same full URL that Glide loads
				// below.
				BigImagePopup.newInstance("",Urls.getHost()+head_url).show(getSupportFragmentManager(), "");
			}
		});
		Glide.with(con).load(Urls.getHost()+head_url).centerCrop().crossFade().into(personal_pic);
		request();
	}
	/**
	 * EventBus runs onEventMainThread handlers on the main thread, which lets this handler update
	 * views directly.
	 */
	public void onEventMainThread(String msg){
		if(msg.equals("changeHeader")){
			head_url=OtherStatic.getHead_url();
			Glide.with(con).load(Urls.getHost()+ head_url).centerCrop().crossFade().into(personal_pic);
		}else if(msg.equals("crm.logout")){
			finish();
		}
	}
	
	private void ChangeHeadColor() {
		// The theme index is cached under key "a"; when it is missing, index 0 is used. A cached
		// value must be an integer string for parseInt.
		String a=mCache.getAsString("a");
		int p=0;
		if(a==null){
			p=0;
		}else{
			p = Integer.parseInt(a);
		}

		// Indexes 0 and 7 give a white header with gray icons and the title colour. Indexes 1 to 6
		// and 8 to 10 give a coloured background with white icons via SetITcolor. Any other value
		// leaves the layout's own styling.
		if (p == 0||p==7) {
			head_ll.setBackgroundResource(R.color.white);
			background_ll.setBackgroundResource(R.color.white);
			menu.setImageResource(R.drawable.backbtn_gray_def);
			edit.setBackgroundResource(R.drawable.editbtn_gray_def);
			title.setTextColor(getResources().getColor(R.color.title_color));
		} else if (p == 1) {
			head_ll.setBackgroundResource(R.color.gray_background);
			background_ll.setBackgroundResource(R.color.gray_background);
			SetITcolor(menu,edit,title);
		} else if (p == 2) {
			head_ll.setBackgroundResource(R.color.red_background);
			background_ll.setBackgroundResource(R.color.red_background);
			SetITcolor(menu,edit,title);
		} else if (p == 3) {
			head_ll.setBackgroundResource(R.color.orange_background);
			background_ll.setBackgroundResource(R.color.orange_background);
			SetITcolor(menu,edit,title);
		} else if (p == 4) {
			head_ll.setBackgroundResource(R.color.yellow_background);
			background_ll.setBackgroundResource(R.color.yellow_background);
			SetITcolor(menu,edit,title);
		} else if (p == 5) {
			head_ll.setBackgroundResource(R.color.green_background);
			background_ll.setBackgroundResource(R.color.green_background);
			SetITcolor(menu,edit,title);
		} else if (p == 6) {
			head_ll.setBackgroundResource(R.color.cyan_background);
			background_ll.setBackgroundResource(R.color.cyan_background);
			SetITcolor(menu,edit,title);
		} else if (p == 8) {
			head_ll.setBackgroundResource(R.color.blue_background);
			background_ll.setBackgroundResource(R.color.blue_background);
			SetITcolor(menu,edit,title);
		} else if (p == 9) {
			head_ll.setBackgroundResource(R.color.purple_background);
			background_ll.setBackgroundResource(R.color.purple_background);
			SetITcolor(menu,edit,title);
		} else if (p ==10) {
			head_ll.setBackgroundResource(R.color.pink_background);
			background_ll.setBackgroundResource(R.color.pink_background);
			SetITcolor(menu,edit,title);
		} 
			
	}
	/**
	 * White styling for the back icon, edit icon and title, shared by every coloured theme; its
	 * parameters hide the fields of the same names.
	 */
	private void SetITcolor(ImageView menu,ImageView edit,TextView title)
	{
		menu.setImageResource(R.drawable.backbtn_white_def);
		edit.setBackgroundResource(R.drawable.editbtn_white_def);
		title.setTextColor(getResources().getColor(R.color.white));
		
	}
	private void gotoUserInfoEditActivity() {
		Intent intent = new Intent(con, UserInfoEditActivity.class);
		intent.putExtra("edit_bumen", department_name);
		intent.putExtra("edit_gangwei", position_name);
		intent.putExtra("edit_email", email);
		intent.putExtra("edit_phone", telephone);
		intent.putExtra("edit_adress", address);
		// Request code 1 is the one onActivityResult checks before reloading.
		startActivityForResult(intent, 1);
	}
	private void gotoChangePassActivity() {
		Intent intent = new Intent(con,ChangePassActivity.class);
		startActivity(intent);
		// The activity finishes after starting ChangePassActivity, so going back from that screen
		// does not come back here.
		this.finish();
	}
	@Override
	public void onClick(View v) {
		// These are separate ifs, but a view can match at most one of them.
		if (v == person_content_left_button) {
			finish();
		}
		if (v == personal_changepw) {
			gotoChangePassActivity();
		}
		if (v == personal_editor_btn) {
			gotoUserInfoEditActivity();
		}
		
	}
	@Override
	public void RequestSuccess(Object response, int RequestCode) {
		// The dialog is dismissed before parsing, so it closes even if parsing throws.
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		try {
			person_json = new JSONObject(response.toString());
			if(person_json != null && !person_json.equals("")){
				int status=person_json.getInt("status");
				if(1==status){
					JSONObject dataObject=person_json.getJSONObject("data");
					// getString throws JSONException when a key is missing. The catch below then
					// shows the network-error toast: fields assigned before the missing key keep
					// their new values, but no view is updated.
					sex=dataObject.getString("sex");
					address=dataObject.getString("address");
					email=dataObject.getString("email");
					name=dataObject.getString("name");
					image=dataObject.getString("img");
					department_name=dataObject.getString("department_name");
					// The department is also copied into OtherStatic so other code can read it.
					OtherStatic.setDepartment_name(department_name);
					telephone=dataObject.getString("telephone");
					position_name=dataObject.getString("position_name");
					String mysex="";//设置性别字段
					// Sex code "1" shows 男, "2" shows 女, and any other value leaves the field
					// blank.
					if("1".equals(sex)){
						mysex="男";
					}else if("2".equals(sex)){
						mysex="女";
					}
					Log.d("服务器返回的图片链接", image);
					personal_name.setText(name);
					personal_sex.setText(mysex);
					personal_department.setText(department_name);
					personal_role.setText(position_name);
					personal_email.setText(email);
					personal_phone.setText(telephone);
					personal_address.setText(address);
				}else{
					// When status is not 1, the server's "info" text is shown.
					Toast.makeText(con, person_json.getString("info"), Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(con, "网络访问异常", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(con, "网络访问异常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		Toast.makeText(con, "网络访问异常", Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile is reloaded only when the edit screen returns RESULT_OK for request code 1.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				request();
			}
		}
	}
	private void request() {
		// Both RequestSuccess and RequestFailure dismiss this dialog.
		if (mSaveDialog != null) {
			mSaveDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("", "");
		String urls = Urls.getQian() + "m=User&a=index";
		// Request code 1 is passed, and neither callback checks it.
		HttpUtils.FH_POST(urls, params, OtherStatic.getSession_id(), 1,PersonCenterActivity.this);
	}
	
}
