/*
 * Lists field-visit sign-in records, one row per record, showing the customer name, the sign time
 * formatted as hour and minute, the address and the log text. The list passed to the constructor
 * is kept as is, so the caller's later changes show up once the list is refreshed. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.LegWorkSignBean;
import com.crm.util.TimeUtils;

import java.util.List;

public class LegWorkSignAdapter extends BaseAdapter {


    /**
     * Backs every count and lookup; the constructor stores the caller's list rather than a copy.
     */
    private List<LegWorkSignBean.SginItem> leglist;
    private Context context;
    private ImageView img;
    private String[] ivurl;
    public LegWorkSignAdapter(Context context, List<LegWorkSignBean.SginItem> list) {
        this.context = context;
        this.leglist = list;

    }

    @Override
    public int getCount() {
        return leglist.size();
    }

    @Override
    public Object getItem(int position) {
        return leglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The views are looked up only when a new row is inflated; a recycled convertView brings
        // its holder back from the tag, which saves repeated findViewById calls.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.legwork_sign_item, null);
            holder.tv_signtime = (TextView) convertView.findViewById(R.id.tv_signtime);
            holder.tv_visitname = (TextView) convertView.findViewById(R.id.legworksign_customer_tv);
            holder.tv_visitaddress = (TextView) convertView.findViewById(R.id.legworksign_address_tv);
            holder.tv_visitcontent = (TextView) convertView.findViewById(R.id.legworksign_content_tv);
            holder.legworksign_img_ll = (LinearLayout) convertView.findViewById(R.id.legworksign_img_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LegWorkSignBean.SginItem lt = leglist.get(position);
        // create_time goes through TimeUtils with the HOUR_MINUTE pattern, so the row shows only a
        // time of day, not a date.
        String _date = TimeUtils.getTimeMillis(lt.getCreate_time(), TimeUtils.HOUR_MINUTE);
        holder.tv_visitname.setText(lt.getCustomer_name());
        holder.tv_signtime.setText(_date);

        holder.tv_visitcontent.setText(lt.getLog());

        holder.tv_visitaddress.setText(lt.getAddress());


        return convertView;
    }

    /**
     * Caches the row's child views so that one lookup serves every later reuse of the row.
     */
    class ViewHolder {
        TextView tv_signtime, tv_visitname, tv_visitcontent, tv_visitaddress;
        LinearLayout legworksign_img_ll;
    }

}
