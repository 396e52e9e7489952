/*
 * RecyclerView holder form of the activity-feed item. The constructor lets BaseViewHolder inflate
 * the layout into the parent, keeps the parent's context, and looks up the views through $.
 * setData fills the views for each bean and resets the click target, which opens
 * DetailInfoActivity with the bean under "b". It differs from the plain item view in three ways:
 * the fallback caption, the type-3 source caption and the clearing of the icon for unknown types.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class DongtaiViewItem_VH extends BaseViewHolder<CurrentBean> {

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

    @Override
    public void setData(CurrentBean data) {
        // The base class is given the data before the views are filled.
        super.setData(data);
        final CurrentBean item = data;
        int type = item.getType();
        dongtai_item_name.setText(item.getUser_name());
        dongtai_item_department.setText(item.getRole_name());
        dongtai_item_day.setText(item.getCreate_time());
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
        // Holders are recycled, so the listener is set again on each bind; otherwise a reused row
        // would open the bean it showed earlier.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, DetailInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("b", item);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }

    public DongtaiViewItem_VH(ViewGroup viewGroup) {
        super(viewGroup, R.layout.dongtai_item_2);
        // The parent's context is kept because bitmap loading and startActivity both need it, and
        // the holder has no context of its own.
        context = viewGroup.getContext();
        onFinishInflate();
    }

    protected void onFinishInflate() {
        dongtai_item_name = (TextView) $(R.id.dongtai_item_name);
        dongtai_item_department = (TextView) $(R.id.dongtai_item_department);
        dongtai_item_day = (TextView) $(R.id.dongtai_item_day);
        dongtai_item_tv1 = (TextView) $(R.id.dongtai_item_tv1);
        dongtai_item_aname = (TextView) $(R.id.dongtai_item_aname);
        dongtai_item_tv2 = (TextView) $(R.id.dongtai_item_tv2);
        dongtai_item_aname2 = (TextView) $(R.id.dongtai_item_aname2);
        dongtai_item_tv3 = (TextView) $(R.id.dongtai_item_tv3);
        dongtai_item_aname3 = (TextView) $(R.id.dongtai_item_aname3);
        dongtai_item_information = (TextView) $(R.id.dongtai_item_information);
        heard = (ImageView) $(R.id.user_pic);
        item_type_ic = (ImageView) $(R.id.item_type_ic);
    }



    /**
     * Unlike the plain item view, types other than 3, 4 and 7 fall back to the customer name
     * caption here.
     */
    private String getTagAction(int type) {
        return type == 4 ? getContext().getString(R.string.bussiness_name_)
                : type == 3 ? getContext().getString(R.string.customer_name_)
                : type == 7 ? getContext().getString(R.string.com_name_) : getContext().getString(R.string.customer_name_);
    }

    private String getTagStr(int type) {
        return type == 4 ? getContext().getString(R.string.state_)
                : type == 3 ? getContext().getString(R.string.customer_hy_)
                : type == 7 ? getContext().getString(R.string.comefrom_) : getContext().getString(R.string.state_);
    }

    /**
     * For type 3, the caption comes from a different string resource than in the plain item view,
     * and it is read through the stored context.
     */
    private String getTagStr2(int type) {
        return type == 4 ? getContext().getString(R.string.next_time_)
                : type == 3 ? context.getString(R.string.customer_comfrom)
                : type == 7 ? getContext().getString(R.string.next_time_) : getContext().getString(R.string.state_);
    }

    /**
     * Clearing the icon for types of 13 and above keeps a recycled holder from showing the
     * previous row's icon; a negative type still throws.
     */
    public void setImage(int type) {
        if (type < 13)
            item_type_ic.setImageResource(icons[type]);
        else
            item_type_ic.setImageDrawable(null);
    }
}
