package com.crm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.SystemMessEntity;
import com.crm.util.TimeUtils;

import java.util.List;

/**
 * Own class missing from the tree: the ListView adapter of system messages. SystemMessActivity
 * only declares a field of this type (left null); its list is shown through SystemMessItem rows in
 * a RecyclerView instead. Rows use the same incoming-message layout and fixed icon.
 */
public class SysMessAdapter extends BaseAdapter {
    private List<SystemMessEntity> lt;
    private LayoutInflater inflater;

    public SysMessAdapter(Context con, List<SystemMessEntity> lt) {
        this.lt = lt;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return lt.size();
    }

    @Override
    public Object getItem(int position) {
        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
        TextView time = (TextView) view.findViewById(R.id.sendtime_tv);
        ImageView image = (ImageView) view.findViewById(R.id.userhead_iv);
        TextView content = (TextView) view.findViewById(R.id.chatcontent_tv);
        image.setImageResource(R.drawable.system_mess_icon);
        // send_time is epoch seconds, shown as yyyy-MM-dd HH:mm:ss.
        time.setText(TimeUtils.getTimeMillis(lt.get(position).getSend_time(), TimeUtils.DEFAULT_DATE_FORMAT));
        content.setText(Html.fromHtml(lt.get(position).getContent().replace("&nbsp;", "")));
        return view;
    }
}
