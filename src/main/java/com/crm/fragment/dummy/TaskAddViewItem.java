/*
 * Shows the title of a TaskChoseAboutEntiy as a single text row; the constructors inflate the item
 * layout and bindView fills it.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.TaskChoseAboutEntiy;

import github.chenupt.multiplemodel.BaseItemView;

public class TaskAddViewItem extends BaseItemView<TaskChoseAboutEntiy> {
/**
 * Holds the most recently bound model content.
 */
TaskChoseAboutEntiy entiy = null;
    private TextView tv ;
    public TaskAddViewItem(Context context) {
        super(context);
        onFinishInflate();
    }

    public TaskAddViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        onFinishInflate();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.item, this, true);
        tv = (TextView) findViewById(R.id.itemTv);
    }

    @Override
    public void bindView() {
        //bind data
         entiy = model.getContent();

        // Concatenation with "" turns a null title into the text "null" instead of throwing.
        tv.setText(""+entiy.getTitle());
    }
}
