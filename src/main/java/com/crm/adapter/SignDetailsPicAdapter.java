/*
 * Shows sign-in detail photos, one row per path, by joining each path to the host from Urls and
 * having Glide load it into the row's ImageView with a cross-fade and centre crop.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.imagecache.ImageLoader;
import com.crm.util.Urls;

import java.util.List;

public class SignDetailsPicAdapter extends BaseAdapter {
	private Context con;
	private List<String> path_lt;
	private LayoutInflater inflater;
	private ImageLoader loader;

	public SignDetailsPicAdapter(Context con, List<String> path_lt,
			String session) {
		this.con = con;
		this.path_lt = path_lt;
		inflater = LayoutInflater.from(con);
		loader = new ImageLoader(con, session);
	}

	@Override
	public int getCount() {
		int param = 0;
		// A null or empty path list gives a count of 0.
		if (this.path_lt != null && this.path_lt.size() > 0) {
			param = this.path_lt.size();
		}
		return param;
	}

	@Override
	public Object getItem(int position) {
		return this.path_lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Recycled rows are reused; Glide is handed the same ImageView again, so the new load
		// replaces any earlier one on that view.
		if (convertView == null)
			v = inflater.inflate(R.layout.sign_details_item, null);
		else
			v = convertView;
		ImageView iv = (ImageView) v.findViewById(R.id.sign_detail_item_iv);
		String path = this.path_lt.get(position);
		// The path must already be relative to the host, since the two are joined with no
		// separator added.
		Glide.with(con).load(Urls.getHost() + path).crossFade().centerCrop()
				.into(iv);
		return v;
	}

}
