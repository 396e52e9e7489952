/*
 * Feeds a list view in which row 0 is a header for the current user and each later row is a feed
 * entry from a list of CurrentBean_old. The header text comes from strings passed to the
 * constructor or to chengeHead. The header avatar loads from a URL kept in preferences; a failed
 * load falls back to a random built-in picture with the user's name drawn on it. Each feed row is
 * inflated by its type and opens a detail, sign or dynamic screen when tapped. getItem, getView
 * and the feed-row click handlers all subtract one from the position to skip the header.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.entity.CurrentBean_old;
import com.crm.imagecache.ImageLoader;
import com.crm.main.LastestBusinessActivity;
import com.crm.main.LatestCustomerActivity;
import com.crm.main.SignDetailsActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.MyDynamicActivity;
import com.crm.main.newactivitys.PersonCenterActivity;
import com.crm.util.ACache;
import com.crm.util.AsyncLoadImage;
import com.crm.util.BitmapHelper;
import com.crm.util.Blur;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.XutilBitmapFactory;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;
import java.util.Random;

public class RecentNewsAdapter extends BaseAdapter{
	private Context con;
	private List<CurrentBean_old> lt;
	private ListView listview;
	private AsyncLoadImage asyncLoadImage;
	private LayoutInflater inflater;
	/**
	 * These view fields are overwritten by every getView call for the row kind that owns them.
	 * They point only at the most recently built row and do not hold per-row state.
	 */
	private TextView bumen1,name1,zhiwei1,customnum,businessnum,diarynum;
	private TextView name,department,position,day,information,sign_address1,sign_address2,
	                 dongtai_item_aname,address_name;
	private ACache mCache;
	private String bumens;
	private String zhiweis;
	private String customnnums;
	private String businessnums;
	private String diarynums;
	private String names="";
	private ImageView user_pic;
	private String sessionkey;
	private String permission;
	private ImageLoader loader;
	private String type;
	RelativeLayout background;
	private ImageView head_bgv;
	/**
	 * Static, so one value is shared across all instances; it holds the avatar view of the last
	 * header built, and the load callbacks below write to it.
	 */
	public static ImageView current_head_pic;
	private LinearLayout dongtai_lay;
	private TextView customer_name;
	FragmentManager manager;
	/**
	 * Only stores the header strings for getView to read later. The session id is read once here
	 * and handed to the one ImageLoader that loads every feed row's avatar.
	 */
	public RecentNewsAdapter(Context con,List<CurrentBean_old> lt,
			ListView dongtai_listview,String name1,String bumen1,String zhiwei1,String customnnum1,
			String businessnum1,String diarynum1,Bitmap bm,FragmentManager manager) {
		this.con=con;
		this.lt=lt;
		this.listview=dongtai_listview;
		this.names=name1;
		this.bumens=bumen1;
		this.zhiweis=zhiwei1;
		this.customnnums=customnnum1;
		this.businessnums=businessnum1;
		this.diarynums=diarynum1;
		this.manager=manager;
		inflater=LayoutInflater.from(con);
		mCache = ACache.get(con);
		sessionkey=OtherStatic.getSession_id();
        permission=OtherStatic.getPermission();
        loader=new ImageLoader(con, sessionkey);
	}
	
	@Override
	public int getCount() {
		int result = 0;
        // A null list gives 0 rows, with no header at all; otherwise one extra row is counted for
        // the header, so 3 entries give 4 rows.
        if(lt!=null&&!lt.equals("")){
        	// 第一项是顶部布局
        	result = lt.size() +1 ;
        }
		return result;
	}
	/**
	 * Appends in place to the list shared with the caller. Unlike ProductAdapter it does not call
	 * notifyDataSetChanged, so the new rows appear only once the caller triggers a redraw.
	 */
	public void addItems(List<CurrentBean_old> ri){
		if(ri!=null&&ri.size()>0){
			for (int i=0;i<ri.size();i++){
				lt.add(ri.get(i));
			}
		}
	}
	@Override
	public Object getItem(int position) {
		// Offset for the header row: position 0 is the header and has no feed item.
		return position == 0 ? null : lt.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every call inflates a fresh layout. This lets the header and
		// the two feed layouts share one list without declaring view types.
		View view = null;
		// Copied into a final local so the click handlers built below can index the list; flag-1
		// is this row's entry.
		final int flag=position;
		if(position==0){
			view=inflater.inflate(R.layout.dongtai_shang, null);//顶部布局
			name1=(TextView) view.findViewById(R.id.dongtai_name);
			bumen1=(TextView) view.findViewById(R.id.dongtai_bumen);
			zhiwei1=(TextView) view.findViewById(R.id.dongtai_zhiwei);
			customnum=(TextView) view.findViewById(R.id.dongtai_customnum);
			businessnum=(TextView) view.findViewById(R.id.dongtai_businessnum);
			diarynum=(TextView) view.findViewById(R.id.dongtai_diarynum);
			current_head_pic=(ImageView) view.findViewById(R.id.current_head_pic);
			background=(RelativeLayout) view.findViewById(R.id.shangbian);
			head_bgv=(ImageView) view.findViewById(R.id.bg_head);
			LinearLayout dongtai_custom_lay=(LinearLayout) view.findViewById(R.id.dongtai_custom_lay);
			LinearLayout dongtai_business_lay=(LinearLayout) view.findViewById(R.id.dongtai_business_lay);
			LinearLayout dongtai_diary_lay=(LinearLayout) view.findViewById(R.id.dongtai_diary_lay);
			TextView name1=(TextView) view.findViewById(R.id.dongtai_name);
			LinearLayout dongtai_item_bg_ll=(LinearLayout) view.findViewById(R.id.dongtai_item_whote_ll);
			
			name1.setText(names);
			
			bumen1.setText(zhiweis);
			
			zhiwei1.setText(bumens);
			
			// Each count is wrapped in parentheses, so "12" shows as "(12)" and a null count shows
			// as "(null)".
			customnum.setText("("+customnnums+")");
			
			businessnum.setText("("+businessnums+")");
			
			diarynum.setText("("+diarynums+")");
			String head_url = PreferencesUtils.getString(con, "head_url");
			Log.i("recentNewsadapter", head_url);
			//产生一个0~5随机数
			Random in = new Random();
			// nextInt(6) yields a value from 0 to 5, one index into the six-entry array below, so
			// each header build may pick a different fallback picture.
			int index = in.nextInt(6);
			//获取随机头像的id
			int random_heads[]={R.drawable.img_01,
					R.drawable.img_02,R.drawable.img_03,R.drawable.img_04,
					R.drawable.img_05,R.drawable.img_06};
			//创建一个对应图像的Bitmap
			final Bitmap headfailed = BitmapFactory.decodeResource(con.getResources(), random_heads[index]);
			// Loads the avatar asynchronously. The callbacks run later and write to the
			// current_head_pic and head_bgv fields, which by then refer to whichever header was
			// built last.
			XutilBitmapFactory.getBitmapUtils(con).display(current_head_pic
					,head_url,new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
					// On failure the user's name is drawn over the random picture, and a copy
					// blurred with 2 (rather than the 10 used on success) fills the background. A
					// blur error only leaves the background unchanged.
					Bitmap bit = BitmapHelper.createTextBitmap(names,headfailed);
					UploadHead(bit);
					current_head_pic.setImageBitmap(bit);
					try {
						Bitmap bitmap = Blur.doBlur(bit, 2, false);
						head_bgv.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					current_head_pic.setImageBitmap(bitmap);
					
					try {
						Bitmap loadedBitmap = Blur.doBlur(bitmap, 10, false);
						head_bgv.setImageBitmap(loadedBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// setAlpha takes 0 to 255, so 100 leaves the background drawable at about 39 percent
			// opacity.
			dongtai_item_bg_ll.getBackground().setAlpha(100);
//			自定义图片设成半透明
			
			/**
			 * 头部的点击事件
			 */
			dongtai_custom_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Intent intent=new Intent(con,LatestCustomerActivity.class);
					con.startActivity(intent);
					
				}
			});
			dongtai_business_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent1=new Intent(con,LastestBusinessActivity.class);
					con.startActivity(intent1);
					
				}
			});
			dongtai_diary_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			current_head_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(con, PersonCenterActivity.class);
					 con.startActivity(intent);
					
				}
			});
			name1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(con, PersonCenterActivity.class);
					con.startActivity(intent);
					
				}
			});
			
		}else{
			// type is stored in a field, so it holds the type of the last feed row built; the
			// click handler below reads the type again from its own entry.
			type = lt.get(position-1).getType();
			// A null or empty type uses the plain item layout.
			if(type!=null&&!type.equals("")){
				// Sign entries get their own layout, with the address shown in two places and the
				// title as the place name. Every other non-empty type falls back to the plain
				// layout that shows aname.
				if ("sign".equals(type)) {
					view=inflater.inflate(R.layout.dongtai_item_sign, null);
					sign_address1 = (TextView) view.findViewById(R.id.dongtai_item_address1);
					sign_address2 = (TextView) view.findViewById(R.id.dongtai_item_address2);
					address_name = (TextView) view.findViewById(R.id.dongtai_item_addname);
					customer_name = (TextView) view.findViewById(R.id.dongtai_item_customers);
					sign_address1.setText(lt.get(position-1).getAddress());
					sign_address2.setText(lt.get(position-1).getAddress());
					address_name.setText(lt.get(position-1).getTitle());
					String customer_names = lt.get(position-1).getSign_customer_name();
					// The text "null" counts as absent just like null and empty, and in all three
					// cases the customers line is hidden.
					if(customer_names!=null&&!customer_names.equals("")&&!customer_names.equals("null")){
						customer_name.setText("相关客户："+customer_names);
					}else{
						customer_name.setVisibility(View.GONE);
					}
				}else{
					view=inflater.inflate(R.layout.dongtai_item, null);
					dongtai_item_aname=(TextView) view.findViewById(R.id.dongtai_item_aname);
					dongtai_item_aname.setText("  "+lt.get(position-1).aname);
				}
			}else{
				view=inflater.inflate(R.layout.dongtai_item, null);
				dongtai_item_aname=(TextView) view.findViewById(R.id.dongtai_item_aname);
				dongtai_item_aname.setText("  "+lt.get(position-1).aname);
			}
			// These lookups run after either layout is inflated, so both item layouts must contain
			// these ids. The img value goes to the shared loader without the empty check that
			// ProductAdapter makes.
			dongtai_lay = (LinearLayout) view.findViewById(R.id.dongtai_lay);
			name=(TextView) view.findViewById(R.id.dongtai_item_name);
			department=(TextView) view.findViewById(R.id.dongtai_item_department);
			this.position=(TextView) view.findViewById(R.id.dongtai_item_position);
			day=(TextView) view.findViewById(R.id.dongtai_item_day);
			information=(TextView) view.findViewById(R.id.dongtai_item_information);
			user_pic=(ImageView) view.findViewById(R.id.user_pic);
		    name.setText(lt.get(position-1).user_name);
		    department.setText(lt.get(position-1).role_name);
			day.setText(lt.get(position-1).getCreate_time());
			information.setText(lt.get(position-1).content);
		    String img_url=lt.get(position-1).img;
		    	loader.DisplayImage(img_url, user_pic);
			dongtai_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Routes by this row's own entry. business opens the detail screen with type
					// 4; customer opens it with type 3 and also sets customer_id; sign opens the
					// sign screen by id; any other type does nothing.
					String type = lt.get(flag-1).getType();
					Log.d("recentnewAdapter", type);
					if("business".equals(type)){
					    Intent it =new Intent(con,DetailInfoActivity.class);
					    CurrentBean buss = new CurrentBean();
					    buss.setId(lt.get(flag-1).id);
					    buss.setType(4);
					    Bundle b = new Bundle();
					    b.putSerializable("b", buss);
					    it.putExtra("id", lt.get(flag-1).id);
					    it.putExtras(b);
					    con.startActivity(it);
					    }
					
					
					if("customer".equals(type)){
				    	  Intent it =new Intent(con,DetailInfoActivity.class);
				    	  CurrentBean item = new CurrentBean();
				    	  item.setCustomer_id(lt.get(flag-1).id);
				    	  item.setId(lt.get(flag-1).id);
				    	  item.setType(3);
				    	  Bundle b = new Bundle();
				    	  b.putSerializable("b", item);
				    	  it.putExtra("id", lt.get(flag-1).id);
				    	  it.putExtras(b);
				    	  con.startActivity(it);
				    	  
				      }
					if("sign".equals(type)){
				    	  Intent it =new Intent(con,SignDetailsActivity.class);
				    	
				    	  it.putExtra("sign_id", lt.get(flag-1).getId());
				    	 con.startActivity(it);
				    	  
				      }
					
					
				}
			});
			user_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(con,MyDynamicActivity.class);
					it.putExtra("role_id", lt.get(flag-1).getRole_id());
					it.putExtra("name", lt.get(position-1).getUser_name());
					con.startActivity(it);
					
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Only replaces the stored header strings. The header picks them up the next time getView
	 * builds row 0, so a redraw must follow for the change to show.
	 */
	public void chengeHead(String dname,String dbumen,String dzhiwei,
			String dcustomnnum,String dbusinessnum1,String ddiarynum1){
		names=dname;
		bumens=dbumen;
		zhiweis=dzhiwei;
		customnnums=dcustomnnum;
		businessnums=dbusinessnum1;
		diarynums=ddiarynum1;
	}
	private void UploadHead(final Bitmap bit) {
		new Thread(){
			public void run() {
				super.run();
			};

		}.start();
	}
}
