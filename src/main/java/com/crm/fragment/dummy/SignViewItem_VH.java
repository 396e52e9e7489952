/*
 * Binds a CurrentBean sign-in entry to a RecyclerView holder for the easyrecyclerview adapter and
 * gives the same row as SignViewItem. The BaseViewHolder constructor inflates dongtai_item_sign_2
 * against the parent, and the views are cached once. setData runs on every bind, fills the views
 * and resets the click that opens SignDetailsActivity.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.CurrentBean;
import com.crm.main.SignDetailsActivity;
import com.crm.util.Urls;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SignViewItem_VH extends BaseViewHolder<CurrentBean> {


    private TextView sign_address1,sign_address2,address_name;
    private TextView customer_name,name,part,time;
    private ImageView heard;
    private Context context;
    public SignViewItem_VH(ViewGroup vp) {
        super(vp, R.layout.dongtai_item_sign_2);
        // The parent's context is kept for Glide and for starting the details activity.
        context = vp.getContext();
        onFinishInflate();
    }


    /**
     * Not an override. The constructor calls it once after super has inflated the item view, and $
     * looks each id up in that view.
     */
    protected void onFinishInflate() {

        sign_address1 = (TextView) $(R.id.dongtai_item_address1);
        sign_address2 = (TextView) $(R.id.dongtai_item_address2);

        address_name = (TextView) $(R.id.dongtai_item_addname);
        customer_name = (TextView) $(R.id.dongtai_item_customers);
        name = (TextView) $(R.id.dongtai_item_name);
        part = (TextView) $(R.id.dongtai_item_department);

        time = (TextView) $(R.id.dongtai_item_day);
        heard = (ImageView) $(R.id.user_pic);

    }


    @Override
    public void setData(final CurrentBean item) {
        super.setData(item);
        sign_address1.setText(item.getAddress());
        sign_address2.setText(item.getAddress());

        address_name.setText(item.getTitle());
        name.setText(item.getUser_name());
        part.setText(item.getRole_name());
        time.setText(item.getCreate_time());
        String customer_names = item.getSign_customer_name();
        // Shown only for a non-null, non-empty value other than the text "null". It is prefixed by
        // about_customer_2 when sign_type is "1" and by about_customer_ otherwise.
        if (customer_names != null && !customer_names.equals("") && !customer_names.equals("null")) {
            String s = getContext().getString(R.string.about_customer_);
            if (!TextUtils.isEmpty(item.getSign_type()) && item.getSign_type().equals("1")) {
                s = getContext().getString(R.string.about_customer_2);
            }
            customer_name.setText(s + customer_names);
            customer_name.setVisibility(View.VISIBLE);
        } else {
            // Hidden here; the branch above shows it again when a recycled holder binds an item
            // with customers.
            customer_name.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(Urls.getHost() + item.getImg())
                .centerCrop()
                .crossFade()
                .into(heard);
        // Set on itemView on every bind, which replaces the previous listener, so a recycled
        // holder opens the item it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, SignDetailsActivity.class);
                it.putExtra("sign_id", item.getId());
                context.startActivity(it);
            }
        });
    }
}
