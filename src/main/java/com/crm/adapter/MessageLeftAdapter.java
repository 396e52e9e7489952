/*
 * Shows the conversation list in a ListView: each row has the other user's name, the last message
 * content, the last send time as given, and a round avatar loaded with Glide. Each getView
 * inflates a new row.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.crm.entity.MessageLeftGsonBean;
import com.crm.util.GlideCircleTransform;
import com.crm.util.Urls;

import java.util.List;

public class MessageLeftAdapter extends BaseAdapter {
    private List<MessageLeftGsonBean> lt;
    private Context con;
    private LayoutInflater inflater;

    public MessageLeftAdapter(List<MessageLeftGsonBean> lt, Context con) {

        this.con = con;
        this.lt = lt;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {

        return lt.size();
    }

    /**
     * Returns the position itself, not the bean stored at that index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.message_left_item, null);
        ImageView head_img = (ImageView) view.findViewById(R.id.message_left_img);
        TextView user_name = (TextView) view.findViewById(R.id.message_username_tv);
        TextView time = (TextView) view.findViewById(R.id.message_left_time);
        TextView content = (TextView) view.findViewById(R.id.message_content_tv);
        user_name.setText(lt.get(position).getUser_name());
        content.setText(lt.get(position).getContent());
        // The time string is shown exactly as received.
        time.setText(lt.get(position).getLast_send_time());

        final String img_url = lt.get(position).getImg();

        // The avatar path is appended to the host, center-cropped and then cut into a circle; no
        // placeholder is set.
        Glide.with(con)
                .load(Urls.getHost() + img_url)
                .transform(new CenterCrop(con), new GlideCircleTransform(con))
                .into(head_img);

        return view;
    }

}
