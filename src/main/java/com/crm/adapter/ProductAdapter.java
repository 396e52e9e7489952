/*
 * Binds a list of product entries to list rows, each showing a name, a suggested price, a creation
 * date and an image. The constructor reads the session id once and passes it to a single
 * ImageLoader that every row shares. getView reuses row views through a ViewHolder kept in the
 * row's tag. addItems appends a further batch to the same backing list and asks the list view to
 * redraw.
 */
package com.crm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ProductBean;
import com.crm.imagecache.ImageLoader;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;

import java.util.List;

public class ProductAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Backing list, held by reference: addItems appends to this same list object, so the list the
	 * caller passes in must support add.
	 */
	private List<ProductBean.list> pls;
	private String sessionkey;
	ImageLoader loader;
	public ProductAdapter(Context context,List<ProductBean.list> pp){
		this.context=context;
		this.pls=pp;
		this.sessionkey=OtherStatic.getSession_id();
		loader=new ImageLoader(context, sessionkey);
	}
	/**
	 * Null or empty input is ignored and no redraw happens; otherwise the items are appended in
	 * order and one notifyDataSetChanged follows. For example, 10 rows plus a batch of 5 gives a
	 * getCount of 15.
	 */
	public void addItems(List<ProductBean.list> pp){
		if(pp!=null&&pp.size()>0){
			for(int i=0;i<pp.size();i++){
				pls.add(pp.get(i));
			}
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return pls.size();
	}

	@Override
	public Object getItem(int position) {
		return pls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.product_item, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.product_name);
			holder.tv_price=(TextView) convertView.findViewById(R.id.product_price);
			holder.tv_time=(TextView) convertView.findViewById(R.id.create_time);
			holder.product_img=(ImageView)convertView.findViewById(R.id.prouct_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Every setter runs inside one try; a failing time conversion only blanks the time, so the
		// remaining fields of a recycled row still show this product's values.
		ProductBean.list lisqt=pls.get(position);
		try {
			holder.tv_name.setText(lisqt.getName());
			holder.tv_price.setText(lisqt.getSuggested_price());
			try {
				holder.tv_time.setText(TimeUtils.getTimeMillis(lisqt.getCreate_time(), TimeUtils.DATE_FORMAT_DATE));
			} catch (Exception e) {
				holder.tv_time.setText("");
				Log.e("ProductAdapter", e.toString());
			}
			String img_url=lisqt.getMain_path();
			// An empty or null image path shows the bundled placeholder; any other value goes to the
			// loader.
			if(img_url==null||img_url.equals("")){
				 holder.product_img.setImageResource(R.drawable.ic_product);
             }else{
            	 loader.DisplayImage(img_url, holder.product_img);
             }
		} catch (Exception e) {
		    Log.e("ProductAdapter", e.toString());
		}
		return convertView;
	}
	/**
	 * Holds the row's child views in the tag of the inflated row, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder{
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_time;
		public ImageView product_img;
		public LinearLayout product_item_ll;
	}
}
