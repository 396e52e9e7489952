/*
 * Binds one sign-in feed entry to a list row by filling the address, place title, owner name,
 * department, creation time, related customers and owner avatar. Tapping the row opens
 * SignDetailsActivity for that sign-in. The click handler reads the sign data kept from the most
 * recent bind.
 */
package com.crm.fragment.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.CurrentBean;
import com.crm.entity.DetailLogsResult;
import com.crm.main.SignDetailsActivity;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;

public class SignVH extends RecyclerView.ViewHolder {
    /**
     * Both address views get the same address text.
     */
    private TextView sign_address1,sign_address2;//地址
    private TextView address_name;//地址简称
    private TextView customer_name;//相关客户
    private TextView name;//姓名
    private TextView part;//部门
    private TextView time;//发布时间
    private ImageView heard;
    /**
     * Kept in a field so that the click listener reads the sign data of the latest bind, not the
     * data captured when the listener was made.
     */
    private CurrentBean bean;
    private View v;
    private Context context;

    public SignVH(View itemView) {
        super(itemView);
        v=itemView;
        sign_address1 = (TextView) itemView.findViewById(R.id.dongtai_item_address1);
        sign_address2 = (TextView) itemView.findViewById(R.id.dongtai_item_address2);
        address_name = (TextView) itemView.findViewById(R.id.dongtai_item_addname);
        customer_name = (TextView) itemView.findViewById(R.id.dongtai_item_customers);
        name = (TextView) itemView.findViewById(R.id.dongtai_item_name);
        part = (TextView) itemView.findViewById(R.id.dongtai_item_department);
        time = (TextView) itemView.findViewById(R.id.dongtai_item_day);
        heard = (ImageView)itemView.findViewById(R.id.user_pic);
    }

    /**
     * Recycled holders are reset on each bind: when sign data is null the address views are
     * cleared, and the customer view is made visible again when a name is present.
     */
    public void onBuindView(final Context context, DetailLogsResult.DataEntity.LogListEntity item) {
        this.context=context;
        bean=item.getSign_data();
        if (bean!=null){
            sign_address1.setText(bean.getAddress());
            sign_address2.setText(bean.getAddress());
            address_name.setText(bean.getTitle());
        }else {
            sign_address1.setText("");
            sign_address2.setText("");
            address_name.setText("");
        }
        name.setText(item.getOwner().getUser_name());
        part.setText(item.getOwner().getDepartment_name());
        time.setText(TimeUtils.getTimeMillis(item.getCreate_date(),TimeUtils.DEFAULT_DATE_FORMAT2));
        String customer_names=item.getAbout_roles_name();
        // A literal "null" string is treated like a missing value, so a serialized null never
        // shows as customer text.
        if (customer_names==null||customer_names.equals("")||customer_names.equals("null")){
            customer_name.setVisibility(View.GONE);
        }else {
            customer_name.setVisibility(View.VISIBLE);
            customer_name.setText("相关客户："+customer_names);
        }
        // The avatar URL is the host joined to the owner's relative image path, for example host
        // plus "a/b.jpg".
        Glide.with(context).load(Urls.getHost()+item.getOwner().getImg()).crossFade().centerCrop().into(heard);
        // Each bind installs a new listener that replaces the previous one. When the bound item
        // has no sign data, a tap does nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean!=null){
                    Intent it = new Intent(context, SignDetailsActivity.class);
                    it.putExtra("sign_id",bean.getSign_id());
                    context.startActivity(it);
                }
            }
        });
    }
}
