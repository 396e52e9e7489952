/*
 * Shows the four log types as checkable rows and returns the chosen type id to the calling
 * activity. It starts with the id passed in the "log_types" extra, or 4 if none is given. Tapping
 * a row routes through setChoose, which stores the id and checks only that row's box. The confirm
 * button sends the id back under "log_type" with result code 11 and closes the screen.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

public class LogTypeChooseActivity extends Activity {
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title,save_tv;
	private Context con;
	private ACache mCache;
	private LinearLayout back,sure;
	private LinearLayout ribao_lay,zhoubao_lay,yuebao_lay,gtrz_lay;
	private CheckBox ribao_ck,zhoubao_ck,yuebao_ck,gtrz_ck;
	/**
	 * Type ids: 4 is 日报, 3 is 周报, 2 is 月报, 1 is 沟通日志; this field always holds the id last passed
	 * to setChoose.
	 */
	private int type =4;//默认日报
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_type_choose);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void listener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ribao_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setChoose(4);
			}
		});
		zhoubao_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setChoose(3);
			}
		});
		yuebao_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setChoose(2);
			}
		});
		gtrz_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setChoose(1);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setResult hands this Intent back to the launching activity, which reads the id
				// from the log_type extra.
				Intent it=new Intent(LogTypeChooseActivity.this,NewLogActivity.class);
				it.putExtra("log_type", type);
				// Result code 11 is the value the caller checks to recognise a type choice;
				// leaving by the back button returns no such result.
				setResult(11, it);
				finish();
			}
		});
	}

	private void init() {
		con = this;
		mCache = ACache.get(con);
		head_ll = (LinearLayout) findViewById(R.id.log_type_titlerelay);
		back_iv = (ImageView) findViewById(R.id.diary_new_backbtn);
		title = (TextView) findViewById(R.id.log_type_titletv);
		save_tv = (TextView) findViewById(R.id.log_type_sureBtn);
		
		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, title,
				save_tv);

		back =(LinearLayout) findViewById(R.id.log_type_title_back);
		sure =(LinearLayout) findViewById(R.id.log_type_sure_layout);
		ribao_lay =(LinearLayout) findViewById(R.id.ribao_lay);
		zhoubao_lay =(LinearLayout) findViewById(R.id.zhoubao_lay);
		yuebao_lay =(LinearLayout) findViewById(R.id.yuebao_lay);
		gtrz_lay =(LinearLayout) findViewById(R.id.gtrz_lay);

		ribao_ck =(CheckBox) findViewById(R.id.ribao_ck);
		zhoubao_ck =(CheckBox) findViewById(R.id.zhoubao_ck);
		yuebao_ck =(CheckBox) findViewById(R.id.yuebao_ck);
		gtrz_ck =(CheckBox) findViewById(R.id.gtrz_ck);
		
		// The incoming key is "log_types", while the result uses "log_type".
		type =getIntent().getIntExtra("log_types", 4);
		// Applied after every checkbox is found, because setChoose touches all four.
		setChoose(type);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_type_choose, menu);
		return true;
	}
	/**
	 * Clears all four boxes before checking one, so at most one stays checked. An id outside 1 to
	 * 4 leaves none checked, but it is still stored and returned on confirm.
	 */
	private void setChoose(int type1){
		this.type =type1;
		ribao_ck.setChecked(false);
		zhoubao_ck.setChecked(false);
		yuebao_ck.setChecked(false);
		gtrz_ck.setChecked(false);
		if(type1==4){
			ribao_ck.setChecked(true);
		}else if(type1==3){
			zhoubao_ck.setChecked(true);
		}else if(type1==2){
			yuebao_ck.setChecked(true);
		}else if(type1==1){
			gtrz_ck.setChecked(true);
		}
	}
}
