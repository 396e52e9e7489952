/*
 * Row holder for a chat message received from someone else, showing the send time, the HTML body
 * and the sender's avatar.
 */
package com.crm.mvp.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ChatMsgBean;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.Date;

public class OtherMessItem extends BaseViewHolder<ChatMsgBean> {
    TextView SendTime;
    ImageView userhead;
    TextView Content;
    /**
     * Field initializers run after the super constructor, so the item view and its context already
     * exist here.
     */
    Context context= getContext();

    public OtherMessItem(ViewGroup parent) {
        super(parent, R.layout.chatting_item_msg_text_left);
        SendTime=(TextView)$(R.id.sendtime_tv);
        userhead=(ImageView)$(R.id.userhead_iv);
        Content=(TextView) $(R.id.chatcontent_tv);

    }

    @Override
    public void setData(ChatMsgBean chatMsgBean) {
        super.setData(chatMsgBean);
        String time = chatMsgBean.getDate();
        // The date is a string of seconds, so it must be numeric; multiplying gives milliseconds.
        long date=Long.valueOf(time)*1000;
        SendTime.setText(TimeUtils.getTime(date));

        long curr=new Date().getTime();
        // Messages less than 300000 ms (five minutes) old hide their time; for example one sent
        // 120 s ago gives 120000 and is hidden.
        if(curr-date<300000)SendTime.setVisibility(View.GONE);
        else SendTime.setVisibility(View.VISIBLE);

        String tempconStr= chatMsgBean.getMessage().replace("&nbsp;","");
        Spanned htl= Html.fromHtml(tempconStr);
        Content.setText(htl);
        String hurl=chatMsgBean.getHead_url();
        // The avatar path is relative and is prefixed with the host.
        Glide.with(context)
                .load(Urls.getHost()+hurl)
                .centerCrop()
                .crossFade()
                .into(userhead);

    }
    
}
