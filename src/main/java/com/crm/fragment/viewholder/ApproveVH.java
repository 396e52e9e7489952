/*
 * Binds one approval list row: a type icon and label, a creation time, and a status label, all
 * read from an ApproveMyPreBean.ListEntity. The adapter calls setEntity or setEntity1 on each
 * bind. Both install a fresh row click handler and fill the same four views; they differ only in
 * whether the type label starts with the applicant's user name. A listener supplied through
 * setmOnItemClickListener receives each click together with the current adapter position and the
 * entity bound at that time.
 */
package com.crm.fragment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ApproveMyPreBean;
import com.crm.interfaces.RecyclerViewListener;
import com.crm.util.TimeUtils;

public class ApproveVH extends RecyclerView.ViewHolder {


    public RecyclerViewListener<ApproveMyPreBean.ListEntity> getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(RecyclerViewListener<ApproveMyPreBean.ListEntity> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * May stay null, in which case clicks are ignored. It is read when the click happens, not at
     * bind time, so setting it after binding still takes effect.
     */
    RecyclerViewListener<ApproveMyPreBean.ListEntity> mOnItemClickListener;

    ImageView typeIV;
    TextView typeTV,timeTV,statusTV;
    public ApproveVH(View itemView) {
        super(itemView);
        typeIV = (ImageView) itemView.findViewById(R.id.iv_approve_list_type);
        typeTV = (TextView) itemView.findViewById(R.id.tv_approve_list_type);
        timeTV = (TextView) itemView.findViewById(R.id.tv_approve_list_time);
        statusTV = (TextView) itemView.findViewById(R.id.tv_approve_list_status);
    }


    /**
     * Returns the entity from the most recent setEntity or setEntity1 call, or null before any
     * bind.
     */
    public ApproveMyPreBean.ListEntity getEntity() {
        return entity;
    }

    ApproveMyPreBean.ListEntity entity;

    /**
     * The handler captures this call's entity, so replacing it on each bind keeps clicks tied to
     * the row's current data. getAdapterPosition is read at click time and returns
     * RecyclerView.NO_POSITION (-1) when the holder no longer has a position.
     */
    public void setEntity(final ApproveMyPreBean.ListEntity entity) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClickListener(itemView, getAdapterPosition(), entity);
                }
            }
        });

        this.entity = entity;
        // The creation time and TimeUtils.DEFAULT_DATE_FORMAT are passed to
        // TimeUtils.getTimeMillis, and the returned string is shown as is.
        String time = TimeUtils.getTimeMillis(entity.getCreate_time(), TimeUtils.DEFAULT_DATE_FORMAT);

        timeTV.setText(time);
        // Status and type must be non-null, because equals and the string switch are called on
        // them directly. Status "0" or "1" shows the in-progress label, "2" the completed label,
        // and any other value, such as "3", the not-approved label.
        if (entity.getExamine_status().equals("0") || entity.getExamine_status().equals("1")) {
            statusTV.setText("审批中");
        } else if (entity.getExamine_status().equals("2")) {
            statusTV.setText("审批完成");
        } else {
            statusTV.setText("审批未通过");
        }
        // Types "1" to "5" each pick an icon and a label of the user name followed by the approval
        // kind. Any other type touches neither view, so a reused holder keeps the icon and text of
        // its previous row.
        switch (entity.getType()) {
            case "1":
                typeIV.setImageResource(R.drawable.icon_ptsp1);
                typeTV.setText(entity.getUser_name() + "的普通审批");
                break;
            case "2":
                typeIV.setImageResource(R.drawable.icon_qjd1);
                typeTV.setText(entity.getUser_name() + "的请假审批");
                break;
            case "3":
                typeIV.setImageResource(R.drawable.icon_bxd1);
                typeTV.setText(entity.getUser_name() + "的报销审批");
                break;
            case "4":
                typeIV.setImageResource(R.drawable.icon_cld1);
                typeTV.setText(entity.getUser_name() + "的差旅审批");
                break;
            case "5":
                typeIV.setImageResource(R.drawable.icon_jkd1);
                typeTV.setText(entity.getUser_name() + "的借款审批");
                break;
        }
    }
    /**
     * Binds exactly as setEntity does, except that the type label leaves out the user name; for
     * example, type "3" shows only "报销审批".
     */
    public void setEntity1(final ApproveMyPreBean.ListEntity entity) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClickListener(itemView, getAdapterPosition(), entity);
                }
            }
        });

        this.entity = entity;
        String time = TimeUtils.getTimeMillis(entity.getCreate_time(), TimeUtils.DEFAULT_DATE_FORMAT);

        timeTV.setText(time);
        if (entity.getExamine_status().equals("0") || entity.getExamine_status().equals("1")) {
            statusTV.setText("审批中");
        } else if (entity.getExamine_status().equals("2")) {
            statusTV.setText("审批完成");
        } else {
            statusTV.setText("审批未通过");
        }
        switch (entity.getType()) {
            case "1":
                typeIV.setImageResource(R.drawable.icon_ptsp1);
                typeTV.setText( "普通审批");
                break;
            case "2":
                typeIV.setImageResource(R.drawable.icon_qjd1);
                typeTV.setText( "请假审批");
                break;
            case "3":
                typeIV.setImageResource(R.drawable.icon_bxd1);
                typeTV.setText("报销审批");
                break;
            case "4":
                typeIV.setImageResource(R.drawable.icon_cld1);
                typeTV.setText( "差旅审批");
                break;
            case "5":
                typeIV.setImageResource(R.drawable.icon_jkd1);
                typeTV.setText( "借款审批");
                break;
        }
    }
}
