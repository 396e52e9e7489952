/*
 * Row holder for a system notice, reusing the incoming chat layout with a fixed system icon in the
 * avatar slot.
 */
package com.crm.mvp.view;

import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.SystemMessEntity;
import com.crm.util.TimeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SystemMessItem extends BaseViewHolder<SystemMessEntity> {
    TextView time;
    ImageView image;
    TextView content;
    public SystemMessItem(ViewGroup parent) {
        super(parent, R.layout.chatting_item_msg_text_left);
        time=(TextView)$(R.id.sendtime_tv);
        image=(ImageView)$(R.id.userhead_iv);
        content=(TextView) $(R.id.chatcontent_tv);

    }

    @Override
    public void setData(SystemMessEntity entity) {
        super.setData(entity);
        image.setImageResource(R.drawable.system_mess_icon);
        String stime=entity.getSend_time();
        // Send time is formatted with the default format; unlike chat rows, this holder never
        // hides it.
        time.setText(TimeUtils.getTimeMillis(stime,TimeUtils.DEFAULT_DATE_FORMAT));
        // Non-breaking space entities are dropped before the body is parsed as HTML.
        String tempconStr= entity.getContent().replace("&nbsp;","");
        Spanned htl=Html.fromHtml(tempconStr);
        content.setText(htl);

    }
}
