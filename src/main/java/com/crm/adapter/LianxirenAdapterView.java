/*
 * Holds and binds one row of an owner-choice list in an easy-recyclerview adapter: the user name,
 * the department name and an avatar loaded with Glide. A tap on the row reports the row's position
 * and its bean to the OnItemChooseListener given at construction. The constructor fetches the
 * name, role and image views itself through $(), so setData works on those three fields even when
 * no binder runs.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.CompactAddChoseOwnerBean;
import com.crm.interfaces.OnItemChooseListener;
import com.crm.util.Urls;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class LianxirenAdapterView extends BaseViewHolder<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList> {
    @BindView(R.id.owner_image)
    ImageView ownerImage;
    @BindView(R.id.owner_item_name)
    TextView ownerItemName;
    @BindView(R.id.owner_item_role)
    TextView ownerItemRole;
    @BindView(R.id.checkBox_ss)
    CheckBox checkBoxSs;
    @BindView(R.id.owner_qha_ly)
    LinearLayout ownerQhaLy;
    @BindView(R.id.owner_lay)
    LinearLayout ownerLay;
    Context context;
    OnItemChooseListener listener;

    public LianxirenAdapterView(ViewGroup parent, OnItemChooseListener listener) {
        super(parent, R.layout.compact_add_choseowner_item);
        this.listener = listener;
        context = getContext();
        ownerItemName = $(R.id.owner_item_name);
        ownerItemRole = $(R.id.owner_item_role);
        ownerImage = $(R.id.owner_image);
    }

    /**
     * Adapter position saved at bind time; the click handler reports this value rather than
     * reading the position again when the tap happens.
     */
    int index = 0;

    @Override
    public void setData(CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList data) {
        super.setData(data);
        index = getAdapterPosition();
        // The empty-string prefix turns a null name into the text "null" instead of passing null
        // to setText; the department line below works the same way.
        ownerItemName.setText("" + data.getUser_name());
        ownerItemRole.setText("" + data.getDepartment_name());
        // The avatar URL is the host plus the relative image path; R.drawable.head shows while the
        // image loads.
        Glide.with(context).load(Urls.getHost() + data.getImg()).centerCrop()
                .placeholder(R.drawable.head).crossFade()
                .into(ownerImage);
        // The listener is set again on every bind, so a recycled row always reports the bean it is
        // showing now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null

                ) {
                    listener.onItemChoose(index, data);
                }
            }
        });
    }
}
