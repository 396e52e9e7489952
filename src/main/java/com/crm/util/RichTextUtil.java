// Stands in for the missing RichTextUtil: shows the people in a JSON value (object or array of
// {role_id, <name key>}) as clickable names; a click reports the index and the person's role_id.
package com.crm.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichTextUtil {

	public interface ClickListener {
		void click(int position, String role_id);
	}

	/**
	 * @param content JSON 文本：一个人的对象，或人的数组，每个人带 role_id 和 nameKey
	 * @param nameKey 显示名字用的键，如 "user_name"
	 */
	public static void setRichText(Context context, TextView textView, String content, String nameKey,
			final ClickListener listener) {
		JSONArray people;
		try {
			if (content.trim().startsWith("[")) {
				people = new JSONArray(content);
			} else {
				people = new JSONArray();
				people.put(new JSONObject(content));
			}
		} catch (JSONException e) {
			// 不是 JSON 时原样显示
			textView.setText(content);
			return;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < people.length(); i++) {
			JSONObject person = people.optJSONObject(i);
			if (person == null) {
				continue;
			}
			if (ssb.length() > 0) {
				ssb.append("、");
			}
			String name = person.optString(nameKey);
			int start = ssb.length();
			ssb.append(name);
			NameClickable<String> span = new NameClickable<String>(context, person.optString("role_id"),
					new NameClickable.ISpanClick<String>() {
						@Override
						public void onClick(String role_id, int position) {
							listener.click(position, role_id);
						}
					}, i);
			ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(ssb);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
