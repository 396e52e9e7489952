/*
 * List adapter for picking one customer from a list. Each row shows the name and a check image,
 * visible only on the row whose position equals currentId. Callers change the choice with
 * setCurrentId and can append rows with addItems. Neither call refreshes the list, so
 * notifyDataSetChanged must follow.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CustomerChooseBean;

import java.util.List;

public class CustomerChooseAdapter extends BaseAdapter {

    private List<CustomerChooseBean.CustomerChoose> lt;
    private LayoutInflater inflater;
    private Context con;
    /**
     * A position, not a customer id. 0 marks the first row as chosen until set otherwise.
     */
    public int currentId = 0;//默认选中第一个

    public CustomerChooseAdapter(List<CustomerChooseBean.CustomerChoose> lt, Context con) {
        this.lt = lt;
        this.con = con;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Appends in order onto the list passed to the constructor. A null or empty input is ignored,
     * and no refresh is triggered.
     */
    public void addItems(List<CustomerChooseBean.CustomerChoose> ar) {
        if (ar != null && ar.size() > 0) {
            for (int i = 0; i < ar.size(); i++) {
                lt.add(ar.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be built before data arrives.
        if (lt == null || lt.equals("")) {
            return 0;
        } else {
            return lt.size();
        }

    }

    @Override
    public Object getItem(int position) {

        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // When a recycled view is given, this new holder is replaced by the one stored in the
        // view's tag.
        ViewHolder holder = new ViewHolder();

        if (view == null) {

            view = inflater.inflate(R.layout.customer_choose_item, null);
            holder.text = (TextView) view
                    .findViewById(R.id.customer_choose_item_tv);
            holder.img = (ImageView) view
                    .findViewById(R.id.customer_choose_item_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.text.setText(lt.get(position).getName());

        // Visibility is set in both branches, because recycled rows may still carry the check from
        // an earlier position.
        if (position == currentId) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView img;

    }

    /**
     * Only stores the value. Call notifyDataSetChanged for the check mark to move.
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

}
