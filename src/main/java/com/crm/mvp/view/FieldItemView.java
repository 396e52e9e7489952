/*
 * List row for one form field: it shows an optional group heading, the field name, its current
 * value, a required marker and input tips. bindView reads the Data held by the item model and sets
 * each view, so it depends on onFinishInflate having found the child views. GotoOther picks the
 * editor screen for the field's form type from the same Data.
 */
package com.crm.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.Data;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.crm.main.newactivitys.CustomerContactAddContentBox;
import com.crm.util.TimeUtils;

import github.chenupt.multiplemodel.BaseItemView;

public class FieldItemView extends BaseItemView<Data> {

    private Context context;
    private TextView groupName;
    private TextView name;
    private TextView nameinfo;
    private TextView tv_isnull;
    private TextView tv_inputtips;
    Data item;

    public FieldItemView(Context context) {
        super(context);
        this.context=context;
        // The view is built in code rather than from XML, so inflation never calls
        // onFinishInflate; calling it here inflates the row layout and finds its views.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is attached to this view itself, so the row's children sit directly under it.
        LayoutInflater.from(getContext()).inflate(R.layout.customer_contact_add_item2, this, true);
        groupName = (TextView)findViewById(R.id.group_name);
        name = (TextView)findViewById(R.id.add_name);
        nameinfo=(TextView)findViewById(R.id.add_content);
        tv_isnull=(TextView)findViewById(R.id.is_null);
        tv_inputtips=(TextView)findViewById(R.id.input_tips);
    }


    @Override
    public void bindView() {
        item = model.getContent();
        String groupname = item.getGroupName();

        // An empty or null group name hides the heading.
        if (groupname != null && !groupname.equals("")) {
            groupName.setVisibility(View.VISIBLE);
            groupName.setText(groupname);
        } else {
            groupName.setVisibility(View.GONE);
        }

        // The required marker shows only when both is_null and is_validate are "1"; these getters,
        // like the form type and field, must not return null or equals throws.
        if (item.getIs_null().equals("1") && item.getIs_validate().equals("1")) {
            tv_isnull.setVisibility(View.VISIBLE);
        } else {
            tv_isnull.setVisibility(View.GONE);
        }

        name.setText(item.getName());
        // Datetime defaults pass through TimeUtils formatting; other types show the raw default
        // text.
        if (item.getForm_type().equals("datetime")) {
            String times = item.getDefault_value();
            nameinfo.setText(TimeUtils.getTimeMillis(times, TimeUtils.DEFAULT_DATE_FORMAT));
        } else {
            nameinfo.setText(item.getDefault_value());
        }
        // Non-empty tips are shown wrapped as "(注:tip)".
        if (item.getInput_tips() != null && (!item.getInput_tips().equals(""))) {
            tv_inputtips.setVisibility(View.VISIBLE);
            tv_inputtips.setText("(注:" + item.getInput_tips() + ")");

        } else {
            tv_inputtips.setVisibility(View.GONE);
        }
        // The address field never shows tips, overriding the check above.
        if (item.getField().equals("address")) {
            tv_inputtips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an Intent for the editor that matches the field's form type; datetime fields get
     * none. The Intent is never started here.
     */
    public void GotoOther() {
        String formtype = item.getForm_type();

        // Box and user fields share the choice editor, customer fields get the customer picker,
        // and any other type except datetime gets the text editor; each Intent carries the Data as
        // "b" and the row position as "index".
        if (formtype.equals("box") || formtype.equals("user")) {
            Intent intent = new Intent(context, CustomerContactAddContentBox.class);
            Bundle bu = new Bundle();   //创建Bundle
            bu.putSerializable("b", item);  // 序列化
            intent.putExtras(bu);
            intent.putExtra("index",viewPosition);

        } else if (formtype.equals("customer")) {
            Intent intent = new Intent(context, CustomerContactAddChoseCustomerActivity.class);
            Bundle bu = new Bundle();   //创建Bundle
            bu.putSerializable("b", item);  // 序列化
            intent.putExtras(bu);
            intent.putExtra("index",viewPosition);

        } else if (formtype.equals("datetime")) {

        } else {
            Intent intent = new Intent(context, CusotmerContactAddContentEditText.class);
            Bundle bun = new Bundle();   //创建Bundle
            bun.putSerializable("b", item);  // 序列化
            intent.putExtras(bun);
            intent.putExtra("index",viewPosition);

        }

    }
}
