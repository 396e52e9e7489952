/*
 * Row holder for a chat message the user sent; it matches the incoming row but takes the avatar
 * from OtherStatic and reports long presses with the message id.
 */
package com.crm.mvp.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ChatMsgBean;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.Date;

public class SelfMessItem extends BaseViewHolder<ChatMsgBean> {
    TextView SendTime;
    ImageView userhead;
    TextView Content;
    Context context;
    /**
     * Id of the bound message, read by the long-press handler when it fires.
     */
    int msgid=0;
    AdapterView.OnItemLongClickListener longClickListener;
    public SelfMessItem(ViewGroup parent,AdapterView.OnItemLongClickListener longClickListener) {
        super(parent, R.layout.chatting_item_msg_text_right);
        this.longClickListener=longClickListener;
        context=getContext();
        SendTime=(TextView)$(R.id.sendtime_tv);
        userhead=(ImageView)$(R.id.userhead_iv);
        Content=(TextView) $(R.id.chatcontent_tv);

    }

    @Override
    public void setData(ChatMsgBean chatMsgBean) {
        super.setData(chatMsgBean);
        String time = chatMsgBean.getDate();
        msgid=chatMsgBean.getId();
        // Seconds from the date string become milliseconds; a non-numeric date throws.
        long date=Long.valueOf(time)*1000;
        SendTime.setText(TimeUtils.getTime(date));

        long curr=new Date().getTime();
        // Same five-minute rule as incoming rows: a message newer than 300000 ms hides its time.
        if(curr-date<300000)SendTime.setVisibility(View.GONE);
        else SendTime.setVisibility(View.VISIBLE);

        String tempconStr= chatMsgBean.getMessage().replace("&nbsp;","");
        Spanned htl= Html.fromHtml(tempconStr);
        Content.setText(htl);
        String hurl= OtherStatic.getHead_url();
        Glide.with(context)
                .load(Urls.getHost()+hurl)
                .centerCrop()
                .crossFade()
                .into(userhead);
        // A fresh listener is set on each bind; it passes no parent, the row, its adapter position
        // and the message id as the id argument.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null)longClickListener.onItemLongClick(null,itemView,getAdapterPosition(),msgid);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }
}
