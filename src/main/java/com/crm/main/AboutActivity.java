/*
 * Shows an about screen whose header is recolored from cached settings and whose version label is
 * read from the package manager. Tapping the back area closes it. onCreate runs init before
 * Listener because the click handler is attached to back_ll, which init assigns.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

public class AboutActivity extends Activity {
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;
	private ACache mCache;
	private Context context;
	private TextView versiontv;
	private LinearLayout back_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		MyApplication.initWindow(this);
		init();
		Listener();
	}

	private void Listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.about_head_ll);
		back_iv = (ImageView) findViewById(R.id.about_back_iv);
		title_tv = (TextView) findViewById(R.id.about_title_tv);
		versiontv = (TextView) findViewById(R.id.version_code);
		// The label is "Version" joined to the name with no space between them, so a versionName
		// of "3.01" displays as "Version3.01".
		versiontv.setText("Version" + getVersion());
		// 初始化页面颜色和字体颜色
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		back_ll = (LinearLayout) findViewById(R.id.about_back_ll);
	}

	/**
	 * Asks the package manager for this app's own PackageInfo and returns its versionName. If the
	 * lookup throws, the preset "3.01" is returned instead and the stack trace is printed.
	 */
	public String getVersion() {
		String version = "3.01";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
