/*
 * Shows one contact's profile loaded from the server and lets the user message, call, text or
 * email that contact. onCreate reads the role_id, role_name and role_img extras, looks up the
 * views in init, shows a loading dialog and posts one request with this activity as the callback,
 * so the reply arrives in RequestSuccess or RequestFailure. RequestSuccess keeps the parsed reply
 * in contact_json. When its status is 1, it fills the text fields, wires the phone and email icons
 * and loads the head picture. The phone icon opens an ActionSheet whose choice comes back to
 * onOtherButtonClick, and the head picture click reads contact_json again to show the full-size
 * image.
 */
package com.crm.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.dialog.BigImagePopup;
import com.crm.imagecache.ImageLoader;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.RoundImageView;
import com.crm.util.Urls;
import com.crm.view.ActionSheet;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人详情界面
 * 
 */
public class ContactDetailsActivity extends FragmentActivity implements
		ActionSheet.ActionSheetListener, HttpUtils.RequestCallback {
	private LinearLayout contact_detail_back;
	private ImageLoader loader;
	/**
	 * This holds the last server reply and stays null until RequestSuccess parses it. The head
	 * picture click reads it and does nothing while it is still null.
	 */
	private JSONObject contact_json;
	/**
	 * Contact id from the intent, used both in the request URL and as the chat target; if the
	 * extra is absent, getStringExtra returns null and replaces this empty default.
	 */
	private String role_id = "";
	private TextView contact_name;
	private TextView contact_sex;
	private TextView contact_email;
	private TextView contact_department;
	private TextView contact_role;
	private TextView contact_phone;
	private TextView contact_address;
	private RoundImageView contact_head_pic;
	private Bitmap headBmp;
	private Dialog loadDialog;
	private Button sendmsg;
	/**
	 * username and head are only forwarded to ChatActivity; this screen shows the name and picture
	 * from the server reply instead.
	 */
	private String username = "";
	private String head = "";
	private ACache mCache;
	private Context context;
	private LinearLayout head_ll;
	private LinearLayout background_ll;
	private ImageView back_iv;
	private TextView title_tv;
	private ImageView phone_iv;
	private ImageView email_iv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so the inflated views and the ActionSheet
		// pick up the iOS7-style attributes.
		setTheme(R.style.ActionSheetStyleIOS7);
		setContentView(R.layout.contact_detail);
		MyApplication.initWindow(this);
		// Shown just before the request and dismissed first thing in both RequestSuccess and
		// RequestFailure.
		loadDialog = OtherStatic.createLoadingDialog(this, "查询数据，请稍等....");

		role_id = getIntent().getStringExtra("role_id");
		username = getIntent().getStringExtra("role_name");
		head = getIntent().getStringExtra("role_img");

		contact_detail_back = (LinearLayout) findViewById(R.id.contact_detail_back);
		loader = new ImageLoader(this, OtherStatic.getSession_id());
		contact_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// init must run before the request goes out, because RequestSuccess writes into the views
		// that init looks up.
		init();

		loadDialog.show();
		String path = Urls.getQian() + "m=Message&a=index&from_role_id="
				+ role_id;
		// No body parameters are sent; the contact id travels in the query string, and request
		// code 1 comes back to the callbacks, which here do not check it.
		HttpUtils.FH_POST(path, null, OtherStatic.getSession_id(), 1, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.person_conent_title_relay);
		background_ll = (LinearLayout) findViewById(R.id.contact_detail_background_ll);
		back_iv = (ImageView) findViewById(R.id.contact_detail_iv);
		title_tv = (TextView) findViewById(R.id.person_content_tv);

		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, background_ll,
				back_iv, title_tv);

		contact_name = (TextView) findViewById(R.id.contact_name);
		contact_sex = (TextView) findViewById(R.id.contact_sex);
		contact_department = (TextView) findViewById(R.id.contact_department);
		contact_role = (TextView) findViewById(R.id.contact_role);
		contact_email = (TextView) findViewById(R.id.contact_email);
		contact_phone = (TextView) findViewById(R.id.contact_phone);
		phone_iv = (ImageView) findViewById(R.id.contact_phone_iv);
		email_iv = (ImageView) findViewById(R.id.contact_email_iv);
		contact_address = (TextView) findViewById(R.id.contact_address);
		contact_head_pic = (RoundImageView) findViewById(R.id.contact_head_pic);

		// Together these lines make the address view wrap over several lines and stay read-only,
		// so a long address is shown whole but cannot be edited.
		contact_address.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contact_address.setSingleLine(false);
		contact_address.setHorizontallyScrolling(false);
		contact_address.setEnabled(false);

		sendmsg = (Button) findViewById(R.id.send_message_btn);

		sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailsActivity.this,
						ChatActivity.class);
				intent.putExtra("role_id", role_id);
				intent.putExtra("username", username);
				intent.putExtra("head", head);
				startActivity(intent);
			}
		});

		contact_head_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Before the first reply arrives there is nothing to show, so the click is
				// ignored.
				if (contact_json == null) {
					return;
				}
				try {
					String head_url = contact_json.getJSONObject("data")
							.getString("img");
					// An empty img means the contact has no picture, so no popup opens; a
					// non-empty value is a path relative to Urls.getHost(), the same way
					// displayImage builds its URL.
					if (head_url != null && !head_url.equals("")) {
						BigImagePopup.newInstance("", Urls.getHost() + head_url)
								.show(getSupportFragmentManager(), "pop");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// Dismissed before parsing so the dialog closes even if the reply is not valid JSON
			// and the catch below runs.
			loadDialog.dismiss();
			// The reply is stored before its status is checked, so after a failed reply the head
			// click finds no data object and its JSONException is caught there.
			this.contact_json = new JSONObject(t.toString());
			int status = contact_json.getInt("status");
			if (1 == status) {
				// This log line reads data.user_name, which only a successful reply carries.
				Log.d("contact_json",
						contact_json.getJSONObject("data").getString("user_name")
								+ "--");
				String sex;
				// Maps the server's sex code: "1" gives 男, "2" gives 女, and any other value, for
				// example "0" or an empty string, gives 未知.
				if (contact_json.getJSONObject("data").getString("sex")
						.equals("1")) {
					sex = "男";
				} else if (contact_json.getJSONObject("data").getString("sex")
						.equals("2")) {
					sex = "女";
				} else {
					sex = "未知";
				}

				contact_name.setText(contact_json.getJSONObject("data")
						.getString("user_name"));
				contact_sex.setText(sex);
				contact_department.setText(contact_json.getJSONObject("data")
						.getString("department_name"));
				contact_role.setText(contact_json.getJSONObject("data")
						.getString("role_name"));
				contact_email.setText(contact_json.getJSONObject("data")
						.getString("email"));
				contact_phone.setText(contact_json.getJSONObject("data")
						.getString("telephone"));
				// Both icon listeners are attached only after a status-1 reply, so taps on the
				// icons do nothing until the data has loaded.
				phone_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheet
								.createBuilder(ContactDetailsActivity.this
										.getApplicationContext(),
										ContactDetailsActivity.this
												.getSupportFragmentManager())
								.setCancelButtonTitle("取消")
								.setOtherButtonTitles("打电话", "发短信")
								.setCancelableOnTouchOutside(true)
								.setListener(ContactDetailsActivity.this).show();
					}
				});

				email_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								context);
						ab.setTitle("确定发送邮件吗？");
						ab.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent data = new Intent(
												Intent.ACTION_SENDTO);
										// The address comes from the email text view that
										// RequestSuccess filled, so the mail goes to whatever the
										// server returned.
										data.setData(Uri
												.parse("mailto:"
														+ contact_email
																.getText()
																.toString()));
										data.putExtra(Intent.EXTRA_SUBJECT,
												"这是标题");
										data.putExtra(Intent.EXTRA_TEXT,
												"这是内容");
										startActivity(data);
									}
								});
						ab.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								});
						ab.show();
					}
				});
				contact_address.setText(contact_json.getJSONObject("data")
						.getString("address"));
				// 加载头像
				String head_url = contact_json.getJSONObject("data").getString(
						"img");
				OtherStatic.getSession_id();
				// An empty img falls back to the bundled head drawable; otherwise Glide loads the
				// remote picture.
				if (!head_url.equals("") && head_url.length() > 0) {
					displayImage(head_url);
				} else {

					headBmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.head);
					contact_head_pic.setImageBitmap(headBmp);
				}
			} else {
				// This project's own AlertDialog class shows itself as it is built; here it is
				// configured.
				final com.crm.util.AlertDialog ad = new com.crm.util.AlertDialog(this);
				ad.setTitle("标题");
				ad.setMessage("获取数据失败！");
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Only closes the dialog and warns the user; the text fields keep their layout defaults
		// and contact_json keeps its earlier value, which is null on the first load.
		loadDialog.dismiss();
		Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Glide builds the full URL from the host and the relative path, crops to fill the round view
	 * and fades the picture in, loading it off the main thread.
	 */
	private void displayImage(String head_url) {
		Glide.with(context).load(Urls.getHost() + head_url).centerCrop()
				.crossFade().into(contact_head_pic);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indexes follow the order given to setOtherButtonTitles: 0 is 打电话 and 1 is 发短信.
		switch (index) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ contact_phone.getText().toString()));
			// ACTION_CALL needs CALL_PHONE. When that permission is not granted, it is requested
			// and the user can tap again once it is given.
			if (ActivityCompat.checkSelfPermission(ContactDetailsActivity.this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				startActivity(intent);
			} else {
				ActivityCompat.requestPermissions(ContactDetailsActivity.this,
						new String[] { Manifest.permission.CALL_PHONE }, 1);
			}
			break;
		case 1:
			// The smsto URI with an empty sms_body opens a messaging app with the number already
			// filled in and no text.
			Uri smsToUri = Uri.parse("smsto:" + contact_phone.getText());
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			mIntent.putExtra("sms_body", "");
			// context was set to this activity in init, so this is the same as calling
			// startActivity directly.
			context.startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
