/*
 * Shows one picture, whose relative path is given at construction, as a self-inflating list item
 * view. The constructor stores the path and context, then inflates the image_item layout.
 * Inflation finds the image view and immediately binds it by loading Urls.getHost() plus the path.
 * The same bind step also sets a click listener on the whole view.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import github.chenupt.multiplemodel.BaseItemView;

public class MapPhotoGallaryView extends BaseItemView<String> {

	private TextView title;
	private ImageView icon;
	private TextView num;
    String  entity;
    Context context;
	/**
	 * The path and context must be stored before onFinishInflate, because its bindView call reads
	 * both.
	 */
	public MapPhotoGallaryView(Context context,String entry) {
		super(context);
        this.entity=entry;
        this.context=context;
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.image_item, this,
				true);
		icon = (ImageView) findViewById(R.id.image_view);
		bindView();
	}

	@Override
	public void bindView() {
		String item;
		// Any exception thrown while building the address or starting the load is only printed,
		// and the image view stays as inflated.
		try {
			item=entity;
			Log.d("@@@@map_gallary", Urls.getHost() + item);
            XutilBitmapFactory.getBitmapUtils(context).display(icon, Urls.getHost() + item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOther();
			}
		});

	}

	private void gotoOther() {
	}

	/**
	 * Maps a detail-tab label to its drawable. The log label and any unmatched name both give
	 * detail_tab_log, and a null name throws.
	 */
	private int getIcon(String name) {
		int icon = R.drawable.detail_tab_log;
		if (name.equals("沟通日志")) {
			icon = R.drawable.detail_tab_log;
		} else if (name.equals("商机")) {
			icon = R.drawable.detail_tab_bussiness;
		} else if (name.equals("合同")) {
			icon = R.drawable.detail_tab_ht;
		} else if (name.equals("联系人")) {
			icon = R.drawable.detail_tab_lxr;
		} else if (name.equals("任务")) {
			icon = R.drawable.detail_tab_task;
		} else if (name.equals("推进历史")) {
			icon = R.drawable.detail_tab_history;
		} else if (name.equals("产品")) {
			icon = R.drawable.detail_tab_produc;
		}
		return icon;
	}


}
