// Own class missing from the tree: the list adapter of PushHistoryProgressActivity, one row per
// opportunity stage (ProgressBean.getData(): status_id, name) showing the stage name.
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ProgressBean;

/**
 * 商机推进阶段列表
 */
public class PushProgressAdapter extends BaseAdapter {

	/**
	 * The adapter keeps a reference to the bean, not a copy of its rows, and every call below
	 * reads bean.getData() again.
	 */
	private ProgressBean bean;
	private Context context;

	public PushProgressAdapter(ProgressBean bean, Context context) {
		this.bean = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null bean or a null data list counts as zero rows, so the list stays empty instead of
		// failing.
		if (bean == null || bean.getData() == null) {
			return 0;
		}
		return bean.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// This method and getView do not check for null the way getCount does; the ListView only
		// asks for positions below getCount.
		return bean.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its TextView looked up; a recycled row takes the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.push_progress_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.push_progress_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProgressBean.DataEntity item = bean.getData().get(position);
		// The name is set on every call, so a recycled row shows this position's stage and not the
		// one it showed before.
		holder.name.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
