/*
 * Builds the rows of an activity feed from CurrentBean_old items and picks a layout by item type.
 * Sign-in items get a layout with address, place title and related customers. Other typed items
 * show an extra aname line, and untyped items fall back to the general layout. Every row then
 * fills the shared user name, role, time, content and avatar views, with the avatar loaded through
 * an ImageLoader built with the session id. Tapping a row's dongtai_lay opens DetailInfoActivity
 * for business and customer items, or SignDetailsActivity for sign items.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.entity.CurrentBean_old;
import com.crm.imagecache.ImageLoader;
import com.crm.main.SignDetailsActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.AsyncLoadImage;
import com.crm.util.OtherStatic;

import java.util.List;

public class PersonalNewsAdapter extends BaseAdapter{

    /**
     * These view fields are reassigned on each getView call and refer only to the row bound most
     * recently. They hold no per-row state.
     */
    private TextView customer_name;
    private List<CurrentBean_old> lt;
    private Context con;
    private TextView name,department,position,day,information;
    private ImageView user_pic;
    private ImageView current_head_pic;
    private String sessionkey;
    private AsyncLoadImage asyncLoadImage;
    private ImageLoader loader;
    private LinearLayout dongtai_lay;
    private LayoutInflater inflater;
    private TextView address_name;
    private TextView sign_address1;
    private TextView sign_address2;
    private TextView dongtai_item_aname;
    private String type;
    private ListView listview;
    public PersonalNewsAdapter(Context con, List<CurrentBean_old> lt, ListView dongtai_listview) {
        this.con =con;
        this.lt=lt;
        this.listview=dongtai_listview;
        this.inflater = LayoutInflater.from(con);
        // The session id is read once, at construction, and passed to the ImageLoader.
        sessionkey=OtherStatic.getSession_id();
        loader = new ImageLoader(con,sessionkey);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (lt != null && !lt.equals("")) ? lt.size() : 0;
    }
    /**
     * Appends into the same list the caller passed in, without notifying. The caller must call
     * notifyDataSetChanged for the rows to appear. Null or empty input adds nothing.
     */
    public void addItems(List<CurrentBean_old> list){
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                lt.add(list.get(i));
            }
        }
    }
    @Override
    public Object getItem(int arg0) {
        return this.lt.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        // arg1 is never reused, so every call inflates a new row and repeats all view lookups.
        View	view = null;
        // Captured as final so the click listener can read the item at tap time.
        final int flag=arg0;
        // type is a field that is overwritten on each bind, so the listener rereads the type from
        // the list instead.
        type = this.lt.get(arg0).getType();
        // With a null or empty type the general layout is inflated after this block.
        if (type != null && !type.equals("")){
            // 签到
            if("sign".equals(type)){
                view =inflater.inflate(R.layout.dongtai_item_sign, null);
                sign_address1 = (TextView) view.findViewById(R.id.dongtai_item_address1);
                sign_address2 = (TextView) view.findViewById(R.id.dongtai_item_address2);
                address_name = (TextView) view.findViewById(R.id.dongtai_item_addname);
                customer_name=(TextView) view.findViewById(R.id.dongtai_item_customers);

                sign_address1.setText(this.lt.get(arg0).getAddress());
                sign_address2.setText(this.lt.get(arg0).getAddress());
                address_name.setText(this.lt.get(arg0).getTitle());
                String customer_names=this.lt.get(arg0).getSign_customer_name();
                // The literal string "null" is treated as missing, the same as null or empty, and
                // hides the customer line.
                if (customer_names==null||customer_names.equals("")||customer_names.equals("null")){
                    customer_name.setVisibility(View.GONE);
                }else {
                    customer_name.setText("相关客户："+customer_names);
                }
            }else{
                view =inflater.inflate(R.layout.dongtai_item, null);
                dongtai_item_aname=(TextView) view.findViewById(R.id.dongtai_item_aname);
                // Two leading spaces indent the aname text.
                dongtai_item_aname.setText("  "+this.lt.get(arg0).aname);
            }
        }

        // Reached only for items with a null or empty type. The views looked up next are used
        // without null checks, so both row layouts must provide them.
        if (view == null){
            view =inflater.inflate(R.layout.dongtai_item, null);
        }
        dongtai_lay=(LinearLayout) view.findViewById(R.id.dongtai_lay);
        name = (TextView) view.findViewById(R.id.dongtai_item_name);
        department = (TextView) view.findViewById(R.id.dongtai_item_department);
        position = (TextView) view.findViewById(R.id.dongtai_item_position);
        day = (TextView) view.findViewById(R.id.dongtai_item_day);
        information = (TextView) view.findViewById(R.id.dongtai_item_information);

        user_pic = (ImageView) view.findViewById(R.id.user_pic);
        name.setText(this.lt.get(arg0).user_name);
        department.setText(this.lt.get(arg0).role_name);
        day.setText(this.lt.get(arg0).getCreate_time());
        information.setText(this.lt.get(arg0).content);

        String img_url=this.lt.get(arg0).img;

        loader.DisplayImage(img_url, user_pic);

        // Only dongtai_lay responds to taps, not the whole row.
        dongtai_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Types other than business, customer and sign do nothing on tap.
                String type = lt.get(flag).getType();
                if("business".equals(type)){
                    Intent it = new Intent(con, DetailInfoActivity.class);
                    CurrentBean busine = new CurrentBean();
                    // Business items send type 4 and customer items type 3. Each sets the row id
                    // in the bean and also passes it as the id extra.
                    busine.setType(4);
                    busine.setId(lt.get(flag).id);
                    busine.setAname(""+lt.get(flag).aname);
                    Bundle b = new Bundle();
                    b.putSerializable("b", busine);
                    it.putExtras(b);
                    it.putExtra("id", lt.get(flag).id);
                    con.startActivity(it);
                }
                if("customer".equals(type)){
                    Intent it = new Intent(con, DetailInfoActivity.class);
                    CurrentBean item = new CurrentBean();
                    item.setCustomer_id(lt.get(flag).id);
                    item.setId(lt.get(flag).id);
                    item.setAname(""+lt.get(flag).aname);
                    item.setType(3);
                    Bundle b = new Bundle();
                    b.putSerializable("b", item);
                    it.putExtra("id", lt.get(flag).id);
                    it.putExtras(b);
                    con.startActivity(it);
                }
                if("sign".equals(type)){
                    // Sign details are passed as separate extras: coordinates, address, place
                    // title, time, customer names, log and id.
                    Intent it = new Intent(con, SignDetailsActivity.class);
                    it.putExtra("x", lt.get(flag).getX());
                    it.putExtra("y", lt.get(flag).getY());
                    it.putExtra("address", lt.get(flag).getAddress());
                    it.putExtra("address_name", lt.get(flag).getTitle());
                    it.putExtra("sign_time", lt.get(flag).getCreate_time());
                    it.putExtra("sign_customer", lt.get(flag).getSign_customer_name());
                    it.putExtra("sign_log", lt.get(flag).getLog());
                    it.putExtra("sign_id", lt.get(flag).getId());
                    con.startActivity(it);
                }
            }
        });

        return view;
    }

}
