/*
 * Shows a task's activity log as a list, with one recycled row per log entry. Each row shows the
 * author's avatar, loaded by Glide from the host URL plus the entry's image path, along with the
 * user name, a formatted creation time and the content. The status icon is set to the same
 * drawable on every bind. The divider under a row is hidden only at the last position.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.TaskDetailProgressEnity;
import com.crm.util.RoundImageView;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;

import java.util.List;

/**
 * 任务动态的adapter
 *
 */

public class TaskDetailProgressAdapter extends BaseAdapter {

    private Context context;
    private List<TaskDetailProgressEnity.ProgressData.TaskLog> plist;

    public TaskDetailProgressAdapter(Context context, List<TaskDetailProgressEnity.ProgressData.TaskLog> plist) {
        this.context = context;
        this.plist = plist;
    }

    @Override
    public int getCount() {
        return plist.size();
    }

    @Override
    public Object getItem(int position) {
        return plist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Every row uses one layout, so any non-null convertView can be reused through its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_progress_item, null);
            holder.name_tv = (TextView) convertView.findViewById(R.id.td_progress_person_name);
            holder.person_iv = (RoundImageView) convertView.findViewById(R.id.td_progress_person_icon);
            holder.time_tv = (TextView) convertView.findViewById(R.id.td_progress_time);
            holder.content_tv = (TextView) convertView.findViewById(R.id.td_progress_description);
            holder.status_iv = (ImageView) convertView.findViewById(R.id.td_status_icon);
            holder.bottomline = convertView.findViewById(R.id.td_bottom_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, so every entry shows this icon whatever the recycled view
        // displayed before.
        holder.status_iv.setImageResource(R.drawable.approve_undo);

        // The image path is appended to Urls.getHost() as it is, so it is expected to be relative
        // to that host.
        TaskDetailProgressEnity.ProgressData.TaskLog is = plist.get(position);
        //设置头像
        Glide.with(context).load(Urls.getHost() + is.getImg()).into(holder.person_iv);
        //名字
        holder.name_tv.setText(is.getUser_name());
        //时间
        if (is.getCreate_date().equals("0") || is.getCreate_date().equals("")) {
            // A create date of "0" or an empty one shows the literal 0 instead of going through
            // TimeUtils. Any other value is formatted with DEFAULT_DATE_FORMAT2.
            holder.time_tv.setText("0");
        } else {
            holder.time_tv.setText(TimeUtils.getTimeMillis(is.getCreate_date(),
                    TimeUtils.DEFAULT_DATE_FORMAT2));
        }
        //最后一项不显示底部条
        if (position == getCount() - 1) {
            // Example: with 3 entries, getCount() - 1 is 2, so only position 2 hides the line. The
            // else branch restores visibility on a recycled view that was last drawn as the final
            // row.
            holder.bottomline.setVisibility(View.GONE);
        } else {
            holder.bottomline.setVisibility(View.VISIBLE);
        }
        //内容
        holder.content_tv.setText(is.getContent());
        return convertView;
    }

    /**
     * Cached as the row's tag, so the child views are looked up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        private TextView name_tv, time_tv, content_tv;
        private RoundImageView person_iv;
        private ImageView status_iv;
        private View bottomline;
    }
}
