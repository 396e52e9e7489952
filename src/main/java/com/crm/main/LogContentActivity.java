/*
 * Collects a block of text and returns it to the calling screen as an activity result. The
 * come_from extra picks the mode twice: in init it sets the title, and for "3" it prefills the
 * editor from the logedit_content extra; on confirm it decides the result. Empty text is rejected
 * with a toast. Otherwise the screen finishes with result code 12, 100 or 222 for modes "1", "2"
 * and "3", carrying the text under log_content, message_content or edit_content.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

public class LogContentActivity extends Activity {

	private EditText content;
	private Context con;
	private LinearLayout back,sure;
	private String come_from;
	private TextView title;

 // 头部背景布局
 	private LinearLayout head_ll;
 	private ACache mCache;
 	private ImageView back_iv;
 	private TextView cancel_tv, save_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_content);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void listener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogContentActivity.this.finish();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty text shows a toast and keeps the screen open for editing.
				String contents = content.getText().toString();
				if (contents == null || contents.equals("")) {
					Toast.makeText(LogContentActivity.this, "内容不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each mode returns its own result code and extra key; the Intent's target
					// class does not route it, since setResult delivers to whichever activity
					// started this one for a result. With any other come_from, including none,
					// confirming neither returns nor finishes.
					if( come_from!=null && come_from.equals("1") ){
					Intent it = new Intent(LogContentActivity.this,
							NewLogActivity.class);
					it.putExtra("log_content", contents);
					setResult(12, it);
					LogContentActivity.this.finish();
					}else if(come_from!=null && come_from.equals("2")){
						Intent it = new Intent(LogContentActivity.this,
								SendMessage1Activity.class);
						it.putExtra("message_content", contents);
						setResult(100, it);
						LogContentActivity.this.finish();
					} else if(come_from!=null && come_from.equals("3")){
						Intent it = new Intent(LogContentActivity.this,
								LogEditActivity.class);
						it.putExtra( "edit_content" , contents);
						setResult(222, it);
						LogContentActivity.this.finish();
					}
				}
			}
		});
	}

	private void init() {
		con = this;
		mCache = ACache.get(con);
		head_ll=(LinearLayout)findViewById(R.id.log_content_titlerelay);
		back_iv = (ImageView) findViewById(R.id.diary_new_backbtn);
		cancel_tv = (TextView) findViewById(R.id.log_content_cancelBtn);
		save_tv = (TextView) findViewById(R.id.log_content_sureBtn);
		
		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, cancel_tv, save_tv);
		back = (LinearLayout) findViewById(R.id.log_content_title_back);
		sure = (LinearLayout) findViewById(R.id.log_content_sure_layout);
		content = (EditText) findViewById(R.id.log_content_edittext);

		title = (TextView) findViewById(R.id.log_content_titletv);
		// A null or unknown value matches no branch, so the layout's own title stays and the
		// editor starts empty.
		come_from = getIntent().getStringExtra("come_from");
		if( come_from!=null && come_from.equals("1") ){
		title.setText("日志内容");
		}else if(come_from!=null && come_from.equals("2")){
			title.setText("站内信内容");
		} else if(come_from!=null && come_from.equals("3")){
			title.setText("日志内容");
			// Mode 3 edits existing log text, so the editor starts with the text passed in.
			String edit_content = getIntent().getStringExtra("logedit_content");
			content.setText(edit_content);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_content, menu);
		return true;
	}

}
