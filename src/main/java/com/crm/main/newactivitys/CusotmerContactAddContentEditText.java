/*
 * Edits the value of one text-like form field and returns it to the caller. findViewById reads the
 * Data and its positions, then fits the EditText to the field. The form type chooses the keyboard,
 * max_length sets a length filter, input_tips becomes the hint and default_value the starting
 * text. A TextWatcher keeps the character counter current while typing. Save trims the text, runs
 * isValid, and only on a pass writes the text into the Data and returns it; back closes without a
 * result.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.Data;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import java.util.regex.Pattern;

/**
 * Screen for editing one text-like form field. It gets the field as the Serializable Data extra
 * "data" plus its position ("group"/"child", or "index"), and returns the Data with the typed text
 * as default_value, together with the same positions, under RESULT_OK.
 */
public class CusotmerContactAddContentEditText extends Activity {

	private EditText mEditText;
	private ImageView back_iv;
	private ACache mCache;
	private LinearLayout back_ll, head_ll, ccontact_add_save_ll;
	private TextView textSize, title_content_tv, ccontact_add_save_tv;

	private Context context;
	private Data data;
	private int index = 0;
	private int index2 = 0;
	private int position = 0;
	/** 0 means no length limit. */
	private int maxLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_content_edittext);
		MyApplication.initWindow(this);
		context = CusotmerContactAddContentEditText.this;
		mCache = ACache.get(context);
		findViewById();
		listener();
	}

	private void findViewById() {
		mEditText = (EditText) findViewById(R.id.input_info_et);
		textSize = (TextView) findViewById(R.id.text_size);
		back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
		head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
		ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		title_content_tv = (TextView) findViewById(R.id.ccontact_addcontentet_title_tv);
		ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_content_tv, ccontact_add_save_tv);

		Bundle extras = getIntent().getExtras();
		data = (Data) extras.getSerializable("data");
		index = getIntent().getIntExtra("group", 0);
		index2 = getIntent().getIntExtra("child", 0);
		position = getIntent().getIntExtra("index", 0);

		title_content_tv.setText(data.getName());
		initInputType(data.getForm_type());
		try {
			// max_length is a string; a null or non-numeric value throws and falls back to 0.
			// Example: "50" gives a 50-character filter and a counter such as "12/50"; "-5" or
			// "abc" gives no limit.
			maxLength = Integer.parseInt(data.getMax_length());
		} catch (Exception e) {
			maxLength = 0;
		}
		if (maxLength > 0) {
			// setFilters replaces any input filters the layout gave the EditText, not only adds to
			// them.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		if (data.getInput_tips() != null) {
			mEditText.setHint(data.getInput_tips());
		}
		if (data.getDefault_value() != null) {
			mEditText.setText(data.getDefault_value());
		}
		// Cursor goes to the end. showSize is called by hand here because listener(), which
		// attaches the TextWatcher, runs after this method.
		mEditText.setSelection(mEditText.getText().length());
		showSize(mEditText.getText().length());
	}

	/**
	 * Picks the keyboard from the field's form type; anything else is plain text.
	 */
	private void initInputType(String formtype) {
		if (formtype == null) {
			// A null form type keeps the input type from the layout.
			return;
		}
		if (formtype.equals("number")) {
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (formtype.equals("floatnumber")) {
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (formtype.equals("email")) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (formtype.equals("mobile") || formtype.equals("telephone") || formtype.equals("phone")) {
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (formtype.equals("textarea") || formtype.equals("editor")) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// Multi-line fields start at least four lines tall.
			mEditText.setMinLines(4);
		}
	}

	private void showSize(int len) {
		if (maxLength > 0) {
			// Example: 12 characters with a limit of 50 show "12/50"; with no limit they show
			// "12".
			textSize.setText(len + "/" + maxLength);
		} else {
			textSize.setText("" + len);
		}
	}

	private void listener() {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the untrimmed text, so leading or trailing spaces count here even though
				// save trims them off.
				showSize(s.length());
			}
		});
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so text made only of spaces counts as empty in the required-field
				// check.
				String content = mEditText.getText().toString().trim();
				if (!isValid(content)) {
					// On a failed check the screen stays open; isValid has already shown the
					// reason.
					return;
				}
				data.setDefault_value(content);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("data", data);
				intent.putExtras(b);
				// The positions go back as they came, so the caller can find the row.
				intent.putExtra("group", index);
				intent.putExtra("child", index2);
				intent.putExtra("index", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Checks only fields whose is_validate is "1": a required field (is_null "1") must not be
	 * empty, and a filled number, floatnumber or email field must have that form.
	 */
	private boolean isValid(String content) {
		// When is_validate is not "1", any content passes, empty included.
		if (!"1".equals(data.getIs_validate())) {
			return true;
		}
		if (content.length() == 0) {
			if ("1".equals(data.getIs_null())) {
				Toast.makeText(context, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			// An empty optional field passes without any format check.
			return true;
		}
		String formtype = data.getForm_type();
		// Example: "-12" passes as a number but "1.5" fails; floatnumber accepts "3.14" and "-2"
		// but rejects ".5" and "3.".
		if ("number".equals(formtype) && !Pattern.matches("-?[0-9]+", content)) {
			Toast.makeText(context, "请输入整数", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("floatnumber".equals(formtype) && !Pattern.matches("-?[0-9]+(\\.[0-9]+)?", content)) {
			Toast.makeText(context, "请输入数字", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("email".equals(formtype) && !Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", content)) {
			Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
