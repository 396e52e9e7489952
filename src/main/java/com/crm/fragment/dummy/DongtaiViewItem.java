/*
 * Displays one activity-feed entry: author, role, time, three label/value rows, content text,
 * avatar and a type icon. Clicking the entry opens DetailInfoActivity with the entry attached
 * under the key "b". The constructor inflates the layout immediately, and bindView pulls the entry
 * from the model. The numeric type drives three label selectors and the icon lookup, so one layout
 * serves every feed type.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import github.chenupt.multiplemodel.BaseItemView;

public class DongtaiViewItem extends BaseItemView<CurrentBean> {

    private String TAG = "DongtaiViewItem";
    private TextView dongtai_item_name, dongtai_item_department, dongtai_item_day, dongtai_item_tv1, dongtai_item_tv2, dongtai_item_tv3, dongtai_item_aname, dongtai_item_aname2, dongtai_item_aname3, dongtai_item_information;
    private ImageView heard, item_type_ic;
    /**
     * Indexed directly by the feed type, with 13 entries for types 0 to 12.
     */
    private int[] icons = {R.drawable.abc_ab_share_pack_mtrl_alpha, R.drawable.ic__customera_records,
            R.drawable.ic__customera_records, R.drawable.ic_customer,
            R.drawable.ic_opportunity, R.drawable.ic__customera_records,
            R.drawable.ic_product_item, R.drawable.ic_clue, R.drawable.ic_contract, R.drawable.ic_sign_item,
            R.drawable.ic__customera_records, R.drawable.ic__customera_records, R.drawable.ic_log//13
    };
    private Context context;

    public DongtaiViewItem(Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.dongtai_item_2, this, true);
        dongtai_item_name = (TextView) findViewById(R.id.dongtai_item_name);
        dongtai_item_department = (TextView) findViewById(R.id.dongtai_item_department);
        dongtai_item_day = (TextView) findViewById(R.id.dongtai_item_day);
        dongtai_item_tv1 = (TextView) findViewById(R.id.dongtai_item_tv1);
        dongtai_item_aname = (TextView) findViewById(R.id.dongtai_item_aname);
        dongtai_item_tv2 = (TextView) findViewById(R.id.dongtai_item_tv2);
        dongtai_item_aname2 = (TextView) findViewById(R.id.dongtai_item_aname2);
        dongtai_item_tv3 = (TextView) findViewById(R.id.dongtai_item_tv3);
        dongtai_item_aname3 = (TextView) findViewById(R.id.dongtai_item_aname3);
        dongtai_item_information = (TextView) findViewById(R.id.dongtai_item_information);
        heard = (ImageView) findViewById(R.id.user_pic);
        item_type_ic = (ImageView) findViewById(R.id.item_type_ic);
    }

    public void bindView() {
        final CurrentBean item = (CurrentBean) model.getContent();
        int type = item.getType();
        dongtai_item_name.setText(item.getUser_name());
        dongtai_item_department.setText(item.getRole_name());
        dongtai_item_day.setText(item.getCreate_time());
        // Each label row pairs a type-dependent caption with a value field of the bean, so the
        // value fields carry different meanings for different types.
        dongtai_item_tv1.setText(getTagAction(type));
        dongtai_item_aname.setText(item.getAname());
        dongtai_item_tv2.setText(getTagStr(type));
        dongtai_item_aname2.setText(item.getDataa());
        dongtai_item_tv3.setText(getTagStr2(type));
        dongtai_item_aname3.setText(item.getDatab());
        dongtai_item_information.setText(item.getContent());
        // The avatar URL is the host prefix joined to the bean's relative image path.
        XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + item.getImg());
        setImage(type);
        // The listener is replaced on every bind and captures item, so a click opens the entry
        // that was bound last.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, DetailInfoActivity.class);
                Bundle b = new Bundle();
                // putSerializable accepts only Serializable values, so CurrentBean has to
                // implement Serializable for this to compile.
                b.putSerializable("b", item);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }

    /**
     * For example, type 3 gives the customer name caption and type 7 the company name caption;
     * type 4 and any other type give the business name caption.
     */
    private String getTagAction(int type) {
        return type == 4 ? getContext().getString(R.string.bussiness_name_)
                : type == 3 ? getContext().getString(R.string.customer_name_)
                : type == 7 ? getContext().getString(R.string.com_name_) : getContext().getString(R.string.bussiness_name_);
    }

    private String getTagStr(int type) {
        return type == 4 ? getContext().getString(R.string.state_)
                : type == 3 ? getContext().getString(R.string.customer_hy_)
                : type == 7 ? getContext().getString(R.string.comefrom_) : getContext().getString(R.string.state_);
    }

    /**
     * Types 4 and 7 both use the next-time caption; every type other than 3, 4 and 7 falls back to
     * the state caption.
     */
    private String getTagStr2(int type) {
        return type == 4 ? getContext().getString(R.string.next_time_)
                : type == 3 ? getContext().getString(R.string.customer_comefrom_)
                : type == 7 ? getContext().getString(R.string.next_time_) : getContext().getString(R.string.state_);
    }

    public void setImage(int type) {
        // Types of 13 and above leave the icon as it was, and a negative type throws
        // ArrayIndexOutOfBoundsException.
        if (type < 13)
            item_type_ic.setImageResource(icons[type]);
    }
}
