/*
 * Lets the signed-in user edit their email, phone and address, and replace their avatar with a
 * photo from the camera or the gallery that is then cropped. Typing in the editable fields sets
 * the edit flag, and the save button follows one of two paths. If fields changed, it sends a form
 * update with request code 1 and, if an avatar is pending, the image upload follows it. If only
 * the avatar changed, it starts the image upload with request code 2. Both replies come back
 * through RequestSuccess, which updates the shared head URL, tells other screens that the avatar
 * changed, and shows a dialog that closes the screen once saving has succeeded.
 */
package com.crm.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.main.newactivitys.PersonCenterActivity;
import com.crm.photo.CropImageActivity;
import com.crm.util.ACache;
import com.crm.util.FileUtilsForN;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.RoundImageView;
import com.crm.util.SelectPicPopupWindow;
import com.crm.util.Urls;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息修改
 */
public class UserInfoEditActivity extends Activity implements
		HttpUtils.RequestCallback {
	private LinearLayout person_edit_left_button;
	private Button personal_edit_save_btn;
	private TextView person_edit_bumenEdit, person_edit_gangweiEdit;
	private EditText person_edit_youxiangEdit, person_edit_dianhuaEdit,
			person_edit_dizhiEdit;
	/**
	 * Holds the parsed reply of the field update; only its status and info are read, and only
	 * inside RequestSuccess.
	 */
	private JSONObject change_json;
	/**
	 * Is 1 once a save or upload has succeeded; the dialog's button closes the activity only in
	 * that state, and 2 means nothing has been saved yet.
	 */
	private int save = 2;
	/**
	 * Is 1 when a cropped avatar is waiting to be uploaded, 0 after a successful upload, and 2 at
	 * start; save and RequestSuccess both check it for 1.
	 */
	private int photo = 2;
	/**
	 * Is set by the text watcher on any change to phone, email or address, and stays true for the
	 * life of the screen.
	 */
	boolean edit = false;
	private Dialog mSaveDialog;
	private Context context;
	private ACache mcache;
	private JSONObject chHeadimg;
	private RoundImageView person_edit_touxiangpic;
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private String photo_path;
	public static final String IMAGE_PATH = "CRM";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * Is static so the camera's output file name is still known in onActivityResult even if a new
	 * instance of this activity receives the result in the same process.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	private SelectPicPopupWindow select_touxiang_pop;
	private JSONObject upurl_json;
	String hurl;
	public static int is_savepic = 0;
	
	private LinearLayout head_ll, background_ll;
	private TextView title_tv;
	private ImageView back_iv;
	private ACache mCache;

	public static int getIsSavePic() {
		return is_savepic;
	}

	public static void setIsSavePic(int is_savepic) {
		UserInfoEditActivity.is_savepic = is_savepic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		MyApplication.initWindow(this);
		// Resets the shared flag on every entry; nothing else in this class reads it.
		setIsSavePic(0);
		init();
		// Must run after init: init fills the fields with setText before the watcher is attached,
		// so the prefilled values do not set edit.
		Listener();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the avatar bitmap from the view when the screen is destroyed.
		person_edit_touxiangpic.setImageBitmap(null);
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		
		head_ll = (LinearLayout) findViewById( R.id.person_edit_title_relay);
		background_ll = (LinearLayout) findViewById( R.id.person_edit_background_ll);
		
		back_iv =  (ImageView) findViewById( R.id.person_edit_iv);
		title_tv  =  (TextView) findViewById( R.id.person_edit_tv);
		
		// Applies the theme colours to the title bar and background from values held in the cache.
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, background_ll, back_iv, title_tv);
		
		mcache = ACache.get(this);
		person_edit_left_button = (LinearLayout) findViewById(R.id.person_edit_left_button);
		personal_edit_save_btn = (Button) findViewById(R.id.personal_edit_save_btn);
		person_edit_bumenEdit = (TextView) findViewById(R.id.person_edit_bumenEdit);
		person_edit_gangweiEdit = (TextView) findViewById(R.id.person_edit_gangweiEdit);
		person_edit_youxiangEdit = (EditText) findViewById(R.id.person_edit_youxiangEdit);
		person_edit_dianhuaEdit = (EditText) findViewById(R.id.person_edit_dianhuaEdit);
		person_edit_dizhiEdit = (EditText) findViewById(R.id.person_edit_dizhiEdit);
		person_edit_touxiangpic = (RoundImageView) findViewById(R.id.person_edit_touxiangpic);
		// Department and position are shown but cannot be typed into, so the server update never
		// carries them.
		person_edit_bumenEdit.setInputType(InputType.TYPE_NULL);
		person_edit_gangweiEdit.setInputType(InputType.TYPE_NULL);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(this, "正在提交中。。。。");

		// Is a local variable that shadows the hurl field; the stored head URL is a path joined to
		// the host.
		String hurl = OtherStatic.getHead_url();
		Glide.with(this).load(Urls.getHost() + hurl).centerCrop().crossFade()
				.into(person_edit_touxiangpic);
		Intent it = getIntent();
		String bumen = it.getStringExtra("edit_bumen");
		String gangwei = it.getStringExtra("edit_gangwei");
		String youxiang = it.getStringExtra("edit_email");
		String dianhua = it.getStringExtra("edit_phone");
		String dizhi = it.getStringExtra("edit_adress");
		person_edit_bumenEdit.setText(bumen);
		person_edit_gangweiEdit.setText(gangwei);
		person_edit_youxiangEdit.setText(youxiang);
		person_edit_dianhuaEdit.setText(dianhua);
		person_edit_dizhiEdit.setText(dizhi);
	}

	private void Listener() {
		person_edit_dianhuaEdit.addTextChangedListener(tw);
		person_edit_youxiangEdit.addTextChangedListener(tw);
		person_edit_dizhiEdit.addTextChangedListener(tw);
		person_edit_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns by opening the person centre again and closing this screen, instead of
				// just going back in the stack.
				Intent intent = new Intent(UserInfoEditActivity.this,PersonCenterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		person_edit_touxiangpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new popup on each tap; itemsOnClick handles its take-photo, pick-photo
				// and cancel buttons.
				select_touxiang_pop = new SelectPicPopupWindow(
						UserInfoEditActivity.this, itemsOnClick);
				select_touxiang_pop.showAtLocation(
						findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		personal_edit_save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String telephone = person_edit_dianhuaEdit.getText()
						.toString();
				String email = person_edit_youxiangEdit.getText()
						.toString();
				String adress = person_edit_dizhiEdit.getText().toString();
				// A field edit takes priority: the form update goes first, and RequestSuccess then
				// chains the avatar upload if one is pending.
				if (edit) {
					// Email is checked before phone, so with both invalid the user sees only the
					// email message.
					if (!isEmail(email)) {
						Toast.makeText(context, "邮箱不合法", Toast.LENGTH_LONG)
								.show();
					} else if (!isMobileNO(telephone)) {
						Toast.makeText(context, "手机号不合法", Toast.LENGTH_LONG)
								.show();
					} else if (!isEmail(email)
							&& !HttpUtils.isMobileNO(telephone)) {
						Toast.makeText(context, "手机号和邮箱都不合法",
								Toast.LENGTH_LONG).show();
					} else {
						mSaveDialog.show();
						String path = Urls.getQian()
								+ "m=User&a=update";
						Map<String, String> params = new HashMap<String, String>();
						params.put("telephone", telephone);
						params.put("email", email);
						params.put("address", adress);
						// Request code 1 sends the reply to the field-update branch of
						// RequestSuccess.
						HttpUtils
								.FH_POST(path, params, OtherStatic.getSession_id(), 1,UserInfoEditActivity.this);
					}

				} else {
					// With no field edits and no pending avatar (photo not 1), the save button
					// does nothing.
					if (photo == 1) {
						mSaveDialog.show();
						upLoadHeaderPic();
					}
				}
			}

			private boolean isEmail(String email) {
				String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
				Pattern p = Pattern.compile(str);
				Matcher m = p.matcher(email);
				return m.matches();
			}
		});
	}

	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires for any change to any of the three watched fields, including an edit that puts
			// back the original text.
			edit = true;
		}
	};

	private boolean isMobileNO(String telephone) {
		// The phone pattern comes from a string resource, so the accepted format is set there and
		// not in code.
		String tv = getString(R.string.isphone);
		Pattern p = Pattern.compile(tv);
		Matcher m = p.matcher(telephone);
		return m.matches();
	}

	// 发一个消息通知修改头像
	private void sendHeadChenge() {
		// Posts a plain string event; subscribers that watch for "changeHeader" reload the avatar
		// from the head URL set just before.
		EventBus.getDefault().post("changeHeader");
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes the screen only after a successful save; otherwise the
						// dialog just closes.
						if (save == 1) {
							finish();
						}
					}
				}).show();
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// The loading dialog is dismissed on every reply, but when the avatar upload follows the
		// field update, the upload runs with no dialog showing.
		mSaveDialog.dismiss();
		if (RequestCode == 1) {
			try {
				change_json = new JSONObject(t.toString());
				int status = change_json.getInt("status");
				String info = change_json.getString("info");
				// When the field update succeeds with an avatar pending, the success dialog is
				// held back and shown by the upload reply (code 2) instead.
				if (status != 1) {
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				} else if (photo == 1) {
					upLoadHeaderPic();
				} else {
					mSaveDialog.dismiss();
					save = 1;
					setResult(RESULT_OK);
					showDialog("保存成功");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (RequestCode == 2) {
			Log.d("更换后的返回结果", t.toString());
			try {
				chHeadimg = new JSONObject(t.toString());
				int status = chHeadimg.getInt("status");
				// The new avatar path is read from data only when status is 1; otherwise the
				// server's info message is shown.
				if (status == 1) {
					Log.d("处理后的imgurl地址",
							chHeadimg.getString("data"));
					try {
						hurl = new JSONObject(t.toString()).getString("data");
						Log.d("得到的ur地址", hurl);
						Log.d("得到的hurl地址", hurl);
						photo = 0;
						// Stores the new path globally before the event goes out, so listeners
						// reading OtherStatic see the new value.
						OtherStatic.setHead_url(hurl);
						sendHeadChenge();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mcache.put("上传成功", "上传成功");
					// Setting save before showing the dialog makes its button close the screen,
					// and RESULT_OK tells the caller that data changed.
					save = 1;
					setResult(RESULT_OK);
					showDialog("上传成功");

				} else {
					Toast.makeText(context, chHeadimg.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(this, "数据错误,提交失败", Toast.LENGTH_SHORT).show();
		mSaveDialog.dismiss();
	}

	private void upLoadHeaderPic() {
		// Uploads the cropped file at photo_path as multipart field img; callers check photo == 1
		// first, so the path is set.
		String url = Urls.getQian() + "m=User&a=uploadhead";
		Map<String, String> header = new HashMap<String, String>();
		header.put("Cookie", "PHPSESSID=" + OtherStatic.getSession_id());
		OkHttpUtils.post().url(url).tag(url)
				.addFile("img", photo_path, new File(photo_path)).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Errors are routed through RequestFailure with request code 2, which only
						// shows a toast and dismisses the dialog.
						RequestFailure(404, "" + e.toString(), 2);
					}

					@Override
					public void onResponse(String response, int id) {
						RequestSuccess(response, 2);
					}
				});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						// The name is the current time in milliseconds plus ".png", so each
						// capture writes a new file under FILE_PIC_SCREENSHOT.
						localTempImageFileName = "";
						localTempImageFileName = String.valueOf((new Date())
								.getTime())
								+ ".png";
						File filePath = FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						// When no camera app exists the exception is swallowed and the popup
						// simply closes; when storage is not mounted, nothing starts.
						FileUtilsForN.startActionCapture(
								UserInfoEditActivity.this, f,
								FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
				select_touxiang_pop.dismiss();
				break;
			// The gallery's returned Uri is turned into a file path in onActivityResult under
			// FLAG_CHOOSE_IMG.
			case R.id.btn_pick_photo:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
				select_touxiang_pop.dismiss();
				break;
			case R.id.btn_cancel:
				select_touxiang_pop.dismiss();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop leaves the current avatar and
		// the photo flag as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FLAG_CHOOSE_IMG:
				if (null != data) {
					Uri originalUri = data.getData();
					// A content Uri has an authority and is resolved to a file path through the
					// DATA column; a Uri with no authority is taken as a file path directly.
					if (!TextUtils.isEmpty(originalUri.getAuthority())) {
						Cursor cursor = getContentResolver().query(originalUri,
								new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG)
									.show();
							return;
						}
						// Reads only the first row; the Uri points to a single image.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (!cursor.moveToFirst() || index < 0) {
							cursor.close();
							Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG)
									.show();
							return;
						}
						String path = cursor.getString(index);
						cursor.close();
						Log.e("选择相机mmm", "path=" +path);
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					} else {
						Log.e("选择相机nnn", "path=" +originalUri.getPath());
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", originalUri.getPath());
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				}
				break;
			case FLAG_CHOOSE_PHONE:
				// Rebuilds the capture file from the saved name, because the capture intent is not
				// required to return data.
				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
				Intent intent2 = new Intent(this, CropImageActivity.class);
				intent2.putExtra("path", f.getAbsolutePath());
				startActivityForResult(intent2, FLAG_MODIFY_FINISH);
				break;
			case FLAG_MODIFY_FINISH:
				if (null != data) {
					// The crop screen sends back the path of the cropped file; marking photo as 1
					// lets the next save upload it, even with no field edits.
					photo_path = data.getStringExtra("path");
					Log.e("截取到的图片路径是", "截取到的图片路径是 = " + photo_path);
					photo = 1;
					Glide.with(context).load(photo_path)
							.crossFade().centerCrop()
							.into(person_edit_touxiangpic);
				}
				break;
			default:
				break;
			}
		}
	}
}
