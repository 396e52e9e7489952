// Stands in for the missing SignPicGridAdapter: grid of the sign-in photos (up to 4) plus an "add"
// cell; in delete mode each photo shows a delete mark that removes it and tells the listener.
package com.crm.signpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.interfaces.OnItemChooseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignPicGridAdapter extends BaseAdapter {

	/** 最多可选图片数 */
	private static final int MAX_COUNT = 4;

	private Context context;
	private OnItemChooseListener listener;
	/**
	 * Paths of the chosen photos in display order; getFilePath hands out this same list, so
	 * changes made through it show in the grid after the next refresh.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/** 删除模式：显示每张图片的删除标记 */
	private boolean check = false;

	public SignPicGridAdapter(Context context, OnItemChooseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 已选图片的张数
	 */
	public int getImgCount() {
		return paths.size();
	}

	public void addPath(String path) {
		paths.add(path);
		notifyDataSetChanged();
	}

	public ArrayList<String> getFilePath() {
		return paths;
	}

	/**
	 * 打开或关闭删除模式；没有图片时不进入删除模式
	 */
	public void setCheck(boolean check) {
		// Delete mode turns on only while at least one photo is present, so an empty grid keeps
		// its add cell.
		this.check = check && paths.size() > 0;
		notifyDataSetChanged();
	}

	/**
	 * 图片数不足且不在删除模式时，末尾多一个"添加"格
	 */
	@Override
	public int getCount() {
		// Example: 2 photos give 3 cells, the last one the add cell; 4 photos, or any count in
		// delete mode, give exactly the photo cells.
		if (paths.size() < MAX_COUNT && !check) {
			return paths.size() + 1;
		}
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_pic_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_markView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the cell after the last photo is the add cell; in delete mode getCount leaves it
		// out, so this branch is not reached then.
		if (position == paths.size()) {
			// "添加"格
			Glide.clear(holder.image);
			holder.image.setImageResource(R.drawable.intert);
			holder.delete.setVisibility(View.GONE);
			holder.delete.setOnClickListener(null);
		} else {
			Glide.with(context).load(new File(paths.get(position))).centerCrop().into(holder.image);
			holder.delete.setVisibility(check ? View.VISIBLE : View.GONE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String removed = paths.remove(position);
					// Leaving delete mode when the last photo goes brings the add cell back; the
					// listener gets the old position and the removed path after the list has
					// changed.
					if (paths.size() == 0) {
						check = false;
					}
					notifyDataSetChanged();
					listener.onItemChoose(position, removed);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView delete;
	}
}
