/*
 * Shows tasks with subject, owner and status, recycling rows through a ViewHolder tag. When a task
 * has a day difference, the status gets it appended in parentheses, coloured with the task's own
 * colour.
 */
package com.crm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.TaskEntity;

import java.util.List;

public class TaskAdapter extends BaseAdapter {

	private List<TaskEntity> tasklist = null;
	private Context c;

	public TaskAdapter(Context c, List<TaskEntity> tasklist) {
		this.c = c;
		this.tasklist = tasklist;
	}

	@Override
	public int getCount() {
		
		return tasklist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return tasklist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(c)
					.inflate(R.layout.task_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.add_name);
			holder.nameinfo = (TextView) convertView
					.findViewById(R.id.add_content);
			holder.date = (TextView) convertView.findViewById(R.id.task_date);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
			TaskEntity data = tasklist.get(position);
			holder.name.setText(data.getSubject());
			// With several owners only the first is shown, followed by "等". An empty array clears
			// the text.
			String[] names = data.getOwner_name();
			if (names.length > 1) {
				holder.nameinfo.setText(names[0] + "等");
			} else if (names.length == 1) {
				holder.nameinfo.setText(names[0]);
			} else {
				holder.nameinfo.setText("");
			}

			// A null or empty diff shows the status alone, and a null status then becomes an empty
			// string.
			if (data.getDiff_days() == null || data.getDiff_days().equals("")) {
				holder.date.setText(data.getStatus() == null ? "" : data
						.getStatus());
			} else {

				String dateString = data.getStatus();
				String diff = data.getDiff_days();
				// Example: status "Late" and diff "2" give "Late(2)"; the span runs from 5 to 6,
				// colouring only "2" and leaving both parentheses uncoloured.
				String date = dateString + "(" + diff + ")";
				SpannableString builder = new SpannableString(date);
				// getColor must return a colour string that Color.parseColor accepts, such as
				// "#RRGGBB", or it throws IllegalArgumentException.
				builder.setSpan(new ForegroundColorSpan(Color.parseColor(data.getColor())), dateString.length() + 1,
						date.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A highlight colour of 0 is fully transparent, so no selection highlight is
				// drawn.
				holder.date.setHighlightColor(0);
				holder.date.setClickable(true);
				holder.date.setMovementMethod(LinkMovementMethod.getInstance());
				holder.date.setText(builder);
				// setMovementMethod makes the view focusable and clickable; these three calls turn
				// that off again once the text is set.
				holder.date.setClickable(false);
				holder.date.setFocusable(false);
				holder.date.setFocusableInTouchMode(false);
			}
		return convertView;
	}
	class ViewHolder{
		private TextView name;
		private TextView nameinfo;
		private TextView date;
	}
}
