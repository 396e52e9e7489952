/*
 * Shows one comment under a diary entry: the commenter's name, department, time, text and avatar.
 * onBindData hands the item to onBuindView, which fills the views that the constructor looked up
 * once.
 */
package com.crm.fragment.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.DiaryDetailResult;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;

/**
 * 描述：日志详情评论的viewholder
 */
public class DiaryItemVH extends BaseVH<DiaryDetailResult.DiaryEntity.CommentItem>
{
    private String TAG = "DiaryItemVH";
    /**
     * Context of the item view, used for the Glide image request.
     */
    Context c;

    private DiaryDetailResult.DiaryEntity.CommentItem item;
    private TextView comment_username;
    private TextView comment_department;
    private TextView pinglun_content;
    private TextView comment_createtime;
    private ImageView ping_head;
    public DiaryItemVH(View v)
    {
        super(v);
        c = v.getContext();
        comment_username = (TextView) v.findViewById(R.id.comment_username);
        comment_department = (TextView) v.findViewById(R.id.comment_department);
        pinglun_content = (TextView) v.findViewById(R.id.pinglun_content);
        comment_createtime = (TextView) v.findViewById(R.id.comment_time);
        ping_head = (ImageView) v.findViewById(R.id.ping_user_pic);
    }

    @Override
    public void onBindData(DiaryDetailResult.DiaryEntity.CommentItem data, int position)
    {
        onBuindView(data);
    }

    private void onBuindView(DiaryDetailResult.DiaryEntity.CommentItem data)
    {
        // A null item leaves every view as the previous binding left it, because holders are
        // reused.
        item = data;
        if(item!=null)
        {
            comment_username.setText(item.getUser_name());
            comment_department.setText(item.getDepartment_name());
            comment_createtime.setText(TimeUtils.getTimeMillis(item.getCreate_time(),TimeUtils.DEFAULT_DATE_FORMAT));
            pinglun_content.setText(item.getContent());
            // The avatar URL is the host prefix with the item's image path appended; the image is
            // center-cropped and cross-faded into ping_head.
            Glide.with(c).load(Urls.getHost()+item.getImg()).centerCrop().crossFade().into(ping_head);
        }
    }
}
