/*
 * Displays a sign-in entry inside a log list, reading from a LogListEntity whose sign data may be
 * absent. The constructor inflates the same dongtai_item_sign_2 layout as the other sign rows and
 * caches its views. bindView stores the sign data in the bean field, and the click listener later
 * reads that field to open SignDetailsActivity. Name, department and avatar come from the entry's
 * owner, not from the sign data.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.entity.DetailLogsResult;
import com.crm.main.SignDetailsActivity;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import github.chenupt.multiplemodel.BaseItemView;

public class SignViewItemOnLog extends BaseItemView<DetailLogsResult.DataEntity.LogListEntity> {


    private TextView sign_address1,sign_address2,address_name;
    private TextView customer_name,name,part,time;
    /**
     * Set on each bind and read when a click fires, so a click uses the sign data of the last
     * bound entry.
     */
    private CurrentBean bean;
    private ImageView heard;
    private Context context;
    public SignViewItemOnLog(Context context) {
        super(context);
        this.context = context;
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
        final DetailLogsResult.DataEntity.LogListEntity item = model.getContent();
        bean = item.getSign_data();
        // Without sign data the address and title views are cleared.
        if (bean != null) {
            sign_address1.setText(bean.getAddress());
            sign_address2.setText(bean.getAddress());

            address_name.setText(bean.getTitle());
        } else {
            sign_address1.setText("");
            sign_address2.setText("");
            address_name.setText("");
        }
        name.setText(item.getOwner().getUser_name());
        part.setText(item.getOwner().getDepartment_name());
        // create_date is formatted with DEFAULT_DATE_FORMAT2, while SignViewItem shows create_time
        // as given.
        time.setText(TimeUtils.getTimeMillis(item.getCreate_date(), TimeUtils.DEFAULT_DATE_FORMAT2));
        String customer_names = item.getAbout_roles_name();
        // The value must be non-null, non-empty and not the text "null". Here the label is a fixed
        // literal, not a string resource, and it does not depend on a sign type. Otherwise the
        // line is GONE.
        if (customer_names != null && !customer_names.equals("") && !customer_names.equals("null")) {
            customer_name.setText("相关客户：" + customer_names);
            customer_name.setVisibility(View.VISIBLE);
        } else {
            customer_name.setVisibility(View.GONE);
        }

        // The avatar is loaded with the XutilBitmapFactory utilities rather than Glide, from the
        // host plus the owner's image path.
        XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + item.getOwner().getImg());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without sign data there is no sign_id to pass, so the click does nothing.
                if (bean != null) {
                    Intent it = new Intent(context, SignDetailsActivity.class);
                    it.putExtra("sign_id", bean.getSign_id());
                    context.startActivity(it);
                }
            }
        });
    }
}
