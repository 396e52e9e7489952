/*
 * Shows one detail-page tab as an icon, the tab's name and its count in parentheses. The
 * constructor stores the tab entity and then calls onFinishInflate itself, which inflates the
 * layout, finds the three views and binds them straight away. getIcon chooses the drawable by
 * comparing the tab name with a fixed set of names.
 */
package com.crm.fragment.dummy;

import a_vcard.android.util.Log;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.DetaiTabResult;

import github.chenupt.multiplemodel.BaseItemView;

public class DetailTabView extends BaseItemView<DetaiTabResult.Tab> {

    DetaiTabResult.Tab entity;
    private ImageView icon;
    private TextView title, num;

    public DetailTabView(Context context, DetaiTabResult.Tab entity) {
        super(context);
        // The entity must be assigned before onFinishInflate runs, because that method ends in
        // bindView, which reads it.
        this.entity = entity;
        // The view is built in code rather than inflated from XML, so inflation and binding are
        // started here by hand.
        onFinishInflate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.item_detail_tab, this, true);
        icon = (ImageView) findViewById(R.id.tab_icon);
        title = (TextView) findViewById(R.id.tab_title);
        num = (TextView) findViewById(R.id.tab_num);
        bindView();
    }

    public void bindView() {
        try {
            DetaiTabResult.Tab item = entity;
            // A null tab name makes getIcon throw, and the catch below then leaves the title and
            // count unset.
            icon.setImageResource(getIcon(item.getName()));
            title.setText(item.getName() + "");
            // A count of 5, for example, is shown as "(5)".
            num.setText("(" + item.getCount() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoOther() {
        Log.d("DetailTabView", "DetailTabViewOnclick=" + getType());
    }

    public String getType() {
        return entity.getName();
    }

    private int getIcon(String name) {
        // The log icon is the starting value, so any name that matches no branch below falls back
        // to it.
        int res = R.drawable.detail_tab_log;
        if (name.equals("沟通日志")) {
            res = R.drawable.detail_tab_log;
        } else if (name.equals("商机")) {
            res = R.drawable.detail_tab_bussiness;
        } else if (name.equals("合同")) {
            res = R.drawable.detail_tab_ht;

        } else if (name.equals("联系人")) {
            res = R.drawable.detail_tab_lxr;
        } else if (name.equals("任务")) {
            res = R.drawable.detail_tab_task;
        } else if (name.equals("推进历史")) {
            res = R.drawable.detail_tab_history;
        } else if (name.equals("产品")) {
            res = R.drawable.detail_tab_produc;
        }
        return res;
    }
}
