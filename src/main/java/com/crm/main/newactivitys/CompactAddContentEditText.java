/*
 * A single-field text editor screen that hands the typed text back to whichever activity started
 * it. The header title comes from the "title" intent extra. Save puts the text into the result as
 * "edit_text" with RESULT_OK and closes the screen, while back closes it with no result. When the
 * title is the contract-amount label, the text must first pass a digits-only check; if it fails, a
 * toast is shown and the screen stays open.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompactAddContentEditText extends Activity{
	
	private EditText mEditText;
	private ImageView back_iv;
	private ACache mCache;
	private LinearLayout back_ll,head_ll,ccontact_add_save_ll;
	private TextView textSize,title_content_tv,ccontact_add_save_tv;
   
	private Context context;
	/**
	 * Set from the "title" extra, and it also decides whether save validates the text as an
	 * amount.
	 */
	String title_name;
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_content_edittext);
		MyApplication.initWindow(this);
		context=CompactAddContentEditText.this;
		mCache = ACache.get(context);
		// This runs before listener() because listener() attaches handlers to the views that this
		// lookup assigns.
		findViewById();
		listener();
		
	}
	private void findViewById() 
	{
		mEditText = (EditText) findViewById(R.id.input_info_et);
		textSize = (TextView) findViewById(R.id.text_size);
		back_ll=(LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
		head_ll=(LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
		ccontact_add_save_ll=(LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		title_content_tv=(TextView) findViewById(R.id.ccontact_addcontentet_title_tv);
		ccontact_add_save_tv=(TextView) findViewById(R.id.ccontact_add_save_tv);
		back_iv=(ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
		OtherStatic.ChangeHeadColor1(context,mCache, head_ll, back_iv, title_content_tv, ccontact_add_save_tv);
		title_name=getIntent().getStringExtra("title");
		title_content_tv.setText(title_name);
	}
	private void listener()
	{
		mEditText.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		back_ll.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				content = mEditText.getText().toString();
				// This is the exact label that CompactDetailActivity gives the "price" field, and
				// any other title saves without validation.
				if(title_name.equals("合同金额(元)"))
				{
					// For example, "1200" passes, but "12.5" and "" are rejected because a point
					// is not a digit and the pattern needs at least one character.
					if (isShuZi(content)) 
					{
						Intent intent = new Intent();
						intent.putExtra("edit_text", content);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} 
					else 
					{
						Toast.makeText(context, "输入的金额格式不合法", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("edit_text", content);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	// Accepts digits only
	private boolean isShuZi(String str) 
	{
		// matches() requires the whole string to be digits, not just to contain one, so "12a"
		// fails and "007" passes.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) 
		{
			return true;
		} 
		return false;
	}
}
