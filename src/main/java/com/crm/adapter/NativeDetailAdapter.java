/*
 * Binds a list of detail rows, each a field label and value, into list items and picks a behaviour
 * for each row from its field key and form type. Owner and creator role rows are shown in blue and
 * open ContactDetailsActivity. Phone-like rows get a clickable span and a confirm dialog that
 * opens the dialer. Address rows show an extra image and launch a map app through statrMap. Time
 * or date values are reformatted through TimeUtils. The dlg field is shared by all rows and holds
 * the dialog most recently shown.
 */
package com.crm.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.NativeDetailBean;
import com.crm.main.ContactDetailsActivity;
import com.crm.util.NameClickable;
import com.crm.util.TimeUtils;

import java.net.URISyntaxException;
import java.util.List;

public class NativeDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference rather than copied, so later changes to the caller's list show up after
	 * notifyDataSetChanged.
	 */
	private List<NativeDetailBean.NativeDetailList> ndl_list;

	public NativeDetailAdapter(Context context,
            List<NativeDetailBean.NativeDetailList> ndl_list) {
		this.context = context;
		this.ndl_list = ndl_list;

	}

	@Override
	public int getCount() {
		return ndl_list.size();
	}

	@Override
	public Object getItem(int position) {
		return ndl_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its views. A recycled row reuses the holder kept in
		// its tag and may still carry the colour, listener or image state of another position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.native_detail_item, null);
			holder.fieldname_tv = (TextView) convertView.findViewById(R.id.field_tv);
			holder.valname_tv = (TextView) convertView.findViewById(R.id.val_tv);
			holder.native_detail_item_iv = (ImageView) convertView.findViewById(R.id.map_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may come from an address row. Only the
		// address branch turns the image back on.
		holder.native_detail_item_iv.setVisibility(View.GONE);
		final NativeDetailBean.NativeDetailList ndl = ndl_list.get(position);
		if (ndl != null) {
			holder.fieldname_tv.setText(ndl.getName());
			// The field key is checked before the form type, so a role field whose form type
			// mentions phone still takes this branch. getField must not return null for a non-null
			// row.
			if (ndl.getField().equals("owner_role_id") || ndl.getField().equals("creator_role_id")) {
				holder.valname_tv.setTextColor(context.getResources().getColor(R.color.blue));
				holder.valname_tv.setText(ndl.getVal());
				holder.valname_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(context, ContactDetailsActivity.class);
						// The row's id, not its shown value, is sent as role_id.
						intent.putExtra("role_id",ndl.getId());
						Log.d("role_id", ndl.getId());
						context.startActivity(intent);
					}
				});
			}else{
				// A substring match, so any form type containing mobile or phone lands here.
				if(ndl.getForm_type().contains("mobile")||ndl.getForm_type().contains("phone")||ndl.getForm_type().contains("telephone")){
						String val = ndl.getVal();
						SpannableStringBuilder builder =new SpannableStringBuilder();
						SpannableString subjectSpanText = new SpannableString(val);
						// The span covers the whole value and hands NameClickable the value,
						// iSpanClick and 1. iSpanClick only acts when it receives position 1.
						subjectSpanText.setSpan(new NameClickable(context,val,iSpanClick,1), 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(subjectSpanText);
						holder.valname_tv.setText(builder);
						// Each tap builds a new dialog and stores it in dlg, so both button
						// handlers can dismiss it.
						holder.valname_tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder ab = new AlertDialog.Builder(context);
								ab.setTitle("拨打电话");
								ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (dlg != null) {
											dlg.dismiss();
										}
									}
								});
								ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (dlg != null) {
											dlg.dismiss();
										}
										// ACTION_DIAL only opens the dialer with the number filled
										// in, so no call permission is needed on this path.
										String tel = ndl.getVal();
										Intent intent = new Intent(Intent.ACTION_DIAL);
										intent.setData(Uri.parse("tel:" + tel));
										context.startActivity(intent);

									}
								});
								dlg = ab.create();
								dlg.show();
							}
						});
				}else{
					if(ndl.getField().equals("address")){
						holder.valname_tv.setText(ndl.getVal());
						holder.native_detail_item_iv.setVisibility(View.VISIBLE);
						holder.valname_tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final String address= ndl.getVal();
								statrMap(address);
							}
						});
					}else{
						// Any form type containing time or date has its value passed through
						// TimeUtils.getTimeMillis with DEFAULT_DATE_FORMAT.
						if(ndl.getForm_type().contains("time")||ndl.getForm_type().contains("date")){
							String time = ndl.getVal();
							time = TimeUtils.getTimeMillis(time, TimeUtils.DEFAULT_DATE_FORMAT);
							holder.valname_tv.setText(time);
						}else{
							holder.valname_tv.setText(ndl.getVal());
						}
						// Plain rows set black text and drop any listener, so a recycled view
						// keeps no blue colour or click handler from another branch.
						holder.valname_tv.setTextColor(context.getResources().getColor(R.color.black));
						holder.valname_tv.setOnClickListener(null);
					}
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout native_detail_alter_ll;
		TextView fieldname_tv, valname_tv;
		ImageView native_detail_item_iv;
	}

	/**
	 * Gets a number and a position. Only position 1 builds a tel: URI for ACTION_CALL.
	 */
	NameClickable.ISpanClick<String> iSpanClick = new NameClickable.ISpanClick<String>(){

		@Override
		public void onClick(String o, int position) {
			Log.d("CommentItemView", o+"|"+position);
			if(position == 1){
				Intent intent = new Intent(Intent.ACTION_CALL); 
				// 启动打电话的组件
				intent.setData(Uri.parse("tel:" + o));				
				// ACTION_CALL dials at once and needs CALL_PHONE; without the grant it is requested,
				// and the user can tap again once it is given.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

					context.startActivity(intent);
				} else if (context instanceof android.app.Activity) {
					ActivityCompat.requestPermissions((android.app.Activity) context,
							new String[] { Manifest.permission.CALL_PHONE }, 1);
				}
			}
		}
	};
	AlertDialog dlg = null;
	/**
	 * Null or empty addresses do nothing. The first installed map package is used, then the
	 * second, and a toast is shown when neither is found. Intent.getIntent parses an intent URI
	 * and may throw URISyntaxException, which is only printed.
	 */
	private void statrMap(final String address) {
		try {
			if (address != null && !address.equals("")) {
				if (isInstallByread("com.baidu.BaiduMap")) {
					// The address is encoded before it is put into the URI, so characters such as
					// '&' or '#' stay part of it.
					Intent intent = Intent.getIntent("intent://map/geocoder?address=" + Uri.encode(address) + "&src=Example Software Co.|Example App#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					context.startActivity(intent);
				} else if (isInstallByread("com.autonavi.minimap")) {
					Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://viewGeo?sourceApplication=softname&addr=" + Uri.encode(address)));
					intent.setPackage("com.autonavi.minimap");
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "没有装本机地图", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	private boolean isInstallByread(String packageName) {
		// Installation is judged by whether the package manager knows the package.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
