/*
 * Shows one contract entry in the feed, using the dongtai_item_3 layout and the same view ids as
 * the other feed items. Binding fills only the value fields, content and avatar, and sets no
 * captions or type icon. A click opens CompactDetailActivity and passes the bean's id as
 * "contract_id", together with a bundle that holds null under "comp_per".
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

import com.crm.entity.CompactBean;
import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.CompactDetailActivity;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import github.chenupt.multiplemodel.BaseItemView;

public class HeTongViewItem extends BaseItemView<CurrentBean> {

    private String TAG = "DongtaiViewItem";
    private TextView dongtai_item_name, dongtai_item_department, dongtai_item_day, dongtai_item_tv1, dongtai_item_tv2, dongtai_item_tv3, dongtai_item_aname, dongtai_item_aname2, dongtai_item_aname3, dongtai_item_information;
    private ImageView heard, item_type_ic;
    private Context context;

    public HeTongViewItem(Context context) {
        super(context);
        this.context = context;
        // The view is built in code, so inflation and view lookup are started here by hand, before
        // any bind.
        onFinishInflate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The caption views tv1 to tv3 and the type icon are never set in this class, so they show
        // whatever the layout gives them.
        LayoutInflater.from(getContext()).inflate(R.layout.dongtai_item_3, this, true);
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
        dongtai_item_name.setText(item.getUser_name());
        dongtai_item_department.setText(item.getRole_name());
        dongtai_item_day.setText(item.getCreate_time());
        dongtai_item_aname.setText(item.getAname());
        dongtai_item_aname2.setText(item.getDataa());
        dongtai_item_aname3.setText(item.getDatab());
        dongtai_item_information.setText(item.getContent());
        // The avatar URL is the host prefix joined to the bean's relative image path.
        XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + item.getImg());
        // The listener is replaced on every bind and captures item, so the id that is sent belongs
        // to the entry bound last.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompactDetailActivity.class);
                CompactBean.CompactList compactList = null;

                Bundle comp = new Bundle();
                comp.putSerializable("comp_per", compactList);
                // The contract is identified only by the bean's id, because the serializable extra
                // put under "comp_per" is null.
                intent.putExtra("contract_id", item.getId());
                intent.putExtras(comp);
                context.startActivity(intent);

            }
        });
    }
}
