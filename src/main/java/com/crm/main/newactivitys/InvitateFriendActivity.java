/*
 * Shows an invite screen whose rows share an invitation through the share SDK, either as a web
 * page over WeChat or as an image over email or SMS. onCreate starts the SDK and then initView,
 * which first writes the app icon as a JPEG into the cache directory and records its path in the
 * static TEST_IMAGE. initView then wires the rows to onClick and colours the header. onClick
 * matches the clicked view against each row by identity and builds that platform's share
 * parameters. Every platform reports to the one paListener, which logs results and shows a toast
 * only when the WeChat client is missing.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class InvitateFriendActivity extends Activity implements View.OnClickListener {
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView invitate_title;
	/**
	 * These four rows are the clickable targets; onClick tells them apart by reference equality
	 * with the clicked view.
	 */
	private LinearLayout weixin_friend_ll,invitate_back_ll,email_frd_ll,sms_frd_ll;
	private ACache mCache;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitate_friend);
		MyApplication.initWindow(this);
		context = this;
		//调用分享SDK
		try {
			// A failed SDK start is caught so the screen still opens; the toast warns that sharing
			// is broken, but the rows stay clickable.
			ShareSDK.initSDK(getApplicationContext());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"分享功能异常！",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		// Runs before any view is bound because it only prepares the cached image file and does
		// not touch the layout.
		initImagePath();

		head_ll = (LinearLayout) findViewById(R.id.invitate_head_ll);
		back_iv = (ImageView) findViewById(R.id.imageView3);
		invitate_title = (TextView) findViewById(R.id.textView1);
		weixin_friend_ll = (LinearLayout) findViewById(R.id.weixin_frd_ll);
		invitate_back_ll = (LinearLayout) findViewById(R.id.invitate_back_ll);
		email_frd_ll = (LinearLayout) findViewById(R.id.mydymic_ll);
		sms_frd_ll = (LinearLayout) findViewById(R.id.sms_frd_ll);


		invitate_back_ll.setOnClickListener(this);
		weixin_friend_ll.setOnClickListener(this);
		email_frd_ll.setOnClickListener(this);
		sms_frd_ll.setOnClickListener(this);

		mCache = ACache.get(context);
		// The helper receives the cache and the three header views, so it can only run after they
		// are bound above.
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
				invitate_title);


	}
	//分享的监听
	private PlatformActionListener paListener = new PlatformActionListener() {

		// Every error is printed, but only a missing WeChat client produces visible feedback;
		// other failures are silent to the user.
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			System.out.println(""+arg2.toString());

			if ((arg2 instanceof WechatClientNotExistException)) {
				Toast.makeText(context, "找不到微信客户端。", Toast.LENGTH_SHORT).show();
			}


		}
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			System.out.println(""+arg2.toString());
		}

		public void onCancel(Platform arg0, int arg1) {
			System.out.println(""+arg0.toString());
		}
	};

	@Override
	public void onClick(View arg0) {
		// The checks are separate ifs, not else-ifs; after finish() the remaining checks still run
		// but cannot match, since the rows are distinct views.
		if(arg0 == invitate_back_ll){
			finish();
		}

		if(arg0 == weixin_friend_ll) {
			// A web-page share: the link, the icon decoded from resources as image data, and title
			// and text from string resources.
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			sp.setUrl("http://www.sample-site.example");
			sp.setImageData(BitmapFactory.decodeResource(getResources(),R.mipmap.icon));
			sp.setTitle(getResources().getString(R.string.invitate_title));
			sp.setText(getResources().getString(R.string.invitate_content));

			Platform platform = ShareSDK.getPlatform (Wechat.NAME);
			// The listener is attached before share() so the outcome of this share reaches
			// paListener.
			platform.setPlatformActionListener(paListener);
			platform.share(sp);
			// 执行图文分享
		}

		if(arg0 == email_frd_ll){
			// The email share builds its parameters with the WeChat ShareParams type, as an image
			// share that points at an asset URI rather than at TEST_IMAGE.
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath("file:///android_asset/logo2.png");
			sp.setTitle(getResources().getString(R.string.invitate_title));
			sp.setText(getResources().getString(R.string.invitate_content));

			Platform platform = ShareSDK.getPlatform (Email.NAME);
			platform.setPlatformActionListener(paListener);
			platform.share(sp);
			//执行邮件分享
		}

		if(arg0 == sms_frd_ll){
			// Same parameters as the email share; only the platform fetched below differs.
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath("file:///android_asset/logo2.png");
			sp.setTitle(getResources().getString(R.string.invitate_title));
			sp.setText(getResources().getString(R.string.invitate_content));

			Platform platform = ShareSDK.getPlatform (ShortMessage.NAME);
			platform.setPlatformActionListener(paListener);
			platform.share(sp);
			//执行短信分享
		}


	}

	private static final String FILE_NAME = "pic_lovely_cats.jpg";
	/**
	 * Public and static, so it holds the last path computed by any instance; it is null after a
	 * failed write.
	 */
	public static String TEST_IMAGE;
	private void initImagePath() {
		try {
			String cachePath = getCacheDir().getAbsolutePath();
			TEST_IMAGE = cachePath+FILE_NAME;
			File file = new File(TEST_IMAGE);
			// The icon is written only when the file is absent, so later launches reuse whatever
			// is already at that path.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
				FileOutputStream fos = new FileOutputStream(file);
				// JPEG quality 100 is the highest setting the compressor accepts.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// Any Throwable, from the file, decode or stream steps, leaves TEST_IMAGE null, which
			// the log line below prints as the text "null".
			TEST_IMAGE = null;
		}
		Log.i("TEST_IMAGE path ==>>>",String.valueOf(TEST_IMAGE));
	}
}
