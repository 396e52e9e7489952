/*
 * Holds a section header's title view and writes a fixed label for sections 0, 1 and 2. Any other
 * section number leaves whatever text the view held before, including text from a recycled header.
 */
package com.crm.mvp.adel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.jianxin.crm.R;

public class ADEL_HeaderVH extends RecyclerView.ViewHolder {
    TextView tv;
    public ADEL_HeaderVH(View itemView) {
        super(itemView);
        tv=(TextView)itemView.findViewById(R.id.section_name);
    }

    public void bindView(int section){
        switch(section){
            case 0:
                tv.setText("基本信息");
                break;
            case 1:
                tv.setText("附加信息");
                break;
            case 2:
                tv.setText("首要联系人");
                break;
        }
    }
}
