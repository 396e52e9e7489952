/*
 * Shows one contract entry from a CurrentBean as a recycler row built from the dongtai_item_3
 * layout, with its text fields and the poster's picture, and opens CompactDetailActivity for that
 * entry when the row is tapped. The constructor lets the base holder inflate the layout, keeps the
 * parent's context and then looks up the child views. setData depends on that lookup having run,
 * because it writes into those view fields and uses the stored context for image loading and
 * navigation.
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

import com.crm.entity.CompactBean;
import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.CompactDetailActivity;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class HeTongViewItem_VH extends BaseViewHolder<CurrentBean> {
	private String TAG = "DongtaiViewItem";
	private TextView dongtai_item_name, dongtai_item_department,
			dongtai_item_day, dongtai_item_tv1, dongtai_item_aname,
			dongtai_item_information, dongtai_item_aname2,
			dongtai_item_aname3, dongtai_item_tv2, dongtai_item_tv3;
	private ImageView heard,item_type_ic;
	private Context context;

	public HeTongViewItem_VH(ViewGroup parent) {
		super(parent, R.layout.dongtai_item_3);
        context=parent.getContext();
		// Called by hand once the base holder has inflated the layout, so that $ can find the
		// child views before setData runs.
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

    @Override
    public void setData(final CurrentBean item) {
        super.setData(item);
        dongtai_item_name.setText(item.getUser_name());
        dongtai_item_department.setText(item.getRole_name());
        dongtai_item_day.setText(item.getCreate_time());
        dongtai_item_aname.setText(item.getAname());
        dongtai_item_aname2.setText(item.getDataa());
        dongtai_item_aname3.setText(item.getDatab());
        dongtai_item_information.setText(item.getContent());
        // The picture address is Urls.getHost() joined with the item's relative img path, and the
        // stored parent context supplies the bitmap loader.
        XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + item.getImg());
        // A new listener is set on each bind and captures that bind's item, so a recycled row
        // always opens the entry it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        CompactDetailActivity.class);
                // The detail screen gets the contract by the id in contract_id, while comp_per is
                // sent under its key as a null Serializable.
                CompactBean.CompactList comp_per = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("comp_per", comp_per);
                intent.putExtra("contract_id", item.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }
}
