/*
 * Row holder for a name with a check box in a chooser list; a tap marks the bound entry chosen and
 * reports it with its position.
 */
package com.crm.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ReviewerFieldsEnity;
import com.crm.interfaces.OnItemChooseListener;

public class ChooseItemView extends RecyclerView.ViewHolder {
    TextView tv_name;
    CheckBox check_img;
    OnItemChooseListener listener;
    ReviewerFieldsEnity itemmodle;
    int position=0;

    public ChooseItemView(View itemView, final OnItemChooseListener listener) {
        super(itemView);
        this.listener=listener;
        tv_name = (TextView) itemView.findViewById(R.id.box_name);
        check_img = (CheckBox) itemView.findViewById(R.id.box_img);

        check_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing checked overrides the box's own toggle, so tapping a checked row never
                // clears it here; onBindView must have run before any tap.
                check_img.setChecked(true);
                itemmodle.setChoosed(true);
                listener.onItemChoose(position,itemmodle);
            }
        });

    }

    public void onBindView(ReviewerFieldsEnity itemmodle,int position) {
        // The entry and position are kept for the click handler, which reads them when tapped.
        this.itemmodle=itemmodle;
        tv_name.setText(itemmodle.getUser_name());
        check_img.setChecked(itemmodle.isChoosed());
        this.position = position;

    }


}
