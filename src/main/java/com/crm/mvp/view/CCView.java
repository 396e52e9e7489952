// Own class missing from the tree: the row view of ChooseCustomerListActivity (one contact of the
// customer: name; the activity reads contacts_id from the row's item on tap).
package com.crm.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CCResult;

import github.chenupt.multiplemodel.BaseItemView;

/**
 * 选择联系人列表的一行：联系人姓名
 */
public class CCView extends BaseItemView<CCResult.CCItem.cc_2> {

    private TextView name;

    public CCView(Context context) {
        super(context);
        // 代码里新建，手动调用 onFinishInflate 填充布局
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.cc_item, this, true);
        name = (TextView) findViewById(R.id.cc_item_name);
    }

    @Override
    public void bindView() {
        CCResult.CCItem.cc_2 item = model.getContent();
        name.setText(item.getName());
    }
}
