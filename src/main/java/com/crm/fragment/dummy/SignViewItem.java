/*
 * Displays one sign-in entry from a CurrentBean as a feed row: address, place title, user name,
 * role, creation time, related customers and the user's avatar. The constructor inflates
 * dongtai_item_sign_2 and caches its views through onFinishInflate. bindView fills them from the
 * model and sets a click that opens SignDetailsActivity for the entry.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.CurrentBean;
import com.crm.main.SignDetailsActivity;
import com.crm.util.Urls;

import github.chenupt.multiplemodel.BaseItemView;

public class SignViewItem extends BaseItemView<CurrentBean> {


    private TextView sign_address1,sign_address2,address_name;
    private TextView customer_name,name,part,time;
    private ImageView heard;
    private Context context;
    public SignViewItem(Context context) {
        super(context);
        this.context = context;
        // Run in the constructor so every field is set before bindView.
        onFinishInflate();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.dongtai_item_sign_2, this, true);

        sign_address1 = (TextView) findViewById(R.id.dongtai_item_address1);
        sign_address2 = (TextView) findViewById(R.id.dongtai_item_address2);

        address_name = (TextView) findViewById(R.id.dongtai_item_addname);
        customer_name = (TextView) findViewById(R.id.dongtai_item_customers);
        name = (TextView) findViewById(R.id.dongtai_item_name);
        part = (TextView) findViewById(R.id.dongtai_item_department);

        time = (TextView) findViewById(R.id.dongtai_item_day);
        heard = (ImageView) findViewById(R.id.user_pic);

    }


    @Override
    public void bindView() {
        final CurrentBean item = model.getContent();
        sign_address1.setText(item.getAddress());
        sign_address2.setText(item.getAddress());

        address_name.setText(item.getTitle());
        name.setText(item.getUser_name());
        part.setText(item.getRole_name());
        // create_time is shown as given, with no formatting.
        time.setText(item.getCreate_time());
        String customer_names = item.getSign_customer_name();
        // The customer line needs a value that is non-null, non-empty and not the literal text
        // "null". The label before the names is about_customer_2 when sign_type is "1" and
        // about_customer_ otherwise. Example: sign_type "1" with names "A, B" shows
        // about_customer_2 followed by "A, B".
        if (customer_names != null && !customer_names.equals("") && !customer_names.equals("null")) {
            String s = getContext().getString(R.string.about_customer_);
            if (!TextUtils.isEmpty(item.getSign_type()) && item.getSign_type().equals("1")) {
                s = getContext().getString(R.string.about_customer_2);
            }
            customer_name.setText(s + customer_names);
            customer_name.setVisibility(View.VISIBLE);
        } else {
            // Hidden here; the branch above shows it again when a reused row gets an item with
            // customers.
            customer_name.setVisibility(View.GONE);
        }

        // The avatar path is relative, so the host is prefixed. Glide crops the image to fill the
        // view.
        Glide.with(context)
                .load(Urls.getHost() + item.getImg())
                .centerCrop()
                .crossFade()
                .into(heard);
        // The listener is replaced on each bind and captures this item, so the row opens the
        // record it currently shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context,SignDetailsActivity.class);
                it.putExtra("sign_id",item.getId());
                context.startActivity(it);
            }
        });
    }
}
