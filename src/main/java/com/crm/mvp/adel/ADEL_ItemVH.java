/*
 * Holds one field row's views and looks them up once, when the holder is built. bindView writes
 * only the field's name into the title. The content, is_null, tips and arrow views keep whatever
 * the layout or a recycled row left in them.
 */
package com.crm.mvp.adel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

public class ADEL_ItemVH extends RecyclerView.ViewHolder {
    TextView title;
    TextView content;
    TextView isnull;
    TextView tips;
    ImageView rarrow;
    public ADEL_ItemVH(View itemView) {
        super(itemView);
        title=(TextView)itemView.findViewById(R.id.add_name);
        content=(TextView)itemView.findViewById(R.id.add_content);
        isnull=(TextView)itemView.findViewById(R.id.is_null);
        tips=(TextView)itemView.findViewById(R.id.input_tips);
        rarrow=(ImageView)itemView.findViewById(R.id.tel_call_iv);
    }

    public void bindView(int position, FieldEntity fieldEntity){
        title.setText(fieldEntity.getName());
    }
}
