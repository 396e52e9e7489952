/*
 * Shows messages in a ListView, each row with HTML-rendered content, the send date as yyyy-MM-dd,
 * a new-message badge and an author line. The which flag picks the author line: 1 shows the
 * sender, 2 the recipient. Each getView inflates a new row and ignores convertView; the shared
 * view fields only keep the views of the last row built.
 */
package com.crm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.MessageGsonBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageGsonBean.MessageList> lt;
    private Context con;
    private LayoutInflater inflater;
    private ImageView news;
    private TextView content, time, message_item_autor;
    private int which;
    private RelativeLayout message_item_lay;

    public MessageAdapter(List<MessageGsonBean.MessageList> lt, Context con, int which) {

        this.con = con;
        this.lt = lt;
        this.which = which;
        inflater = LayoutInflater.from(con);
    }

    /**
     * Appends to the list given to the constructor, which is the caller's own list, and does not
     * notify; a null or empty argument changes nothing.
     */
    public void addItems(List<MessageGsonBean.MessageList> lt) {
        if (lt != null && lt.size() > 0) {
            for (int i = 0; i < lt.size(); i++) {
                this.lt.add(lt.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        int param = 0;
        if (lt != null && !lt.equals("")) {
            param = lt.size();
        }
        return param;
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
        // A new row is inflated on each call, so the badge starts from the layout's default
        // visibility and needs no reset.
        View v = inflater.inflate(R.layout.message_item, null);
        content = (TextView) v.findViewById(R.id.message_item_content);
        news = (ImageView) v.findViewById(R.id.message_item_new);
        time = (TextView) v.findViewById(R.id.message_item_time);
        message_item_lay = (RelativeLayout) v.findViewById(R.id.message_item_lay);
        message_item_autor = (TextView) v.findViewById(R.id.message_item_autor);
        content.setText(Html.fromHtml(lt.get(position).getContent()));

        // send_time is a count of seconds in a string; it is parsed as an int and multiplied by
        // 1000L into milliseconds, so "86400" becomes 86,400,000 ms, one day after the epoch,
        // formatted in the device's default time zone.
        int times = Integer.parseInt(lt.get(position).getSend_time());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = df.format(new Date(times * 1000L));
        time.setText(dateTime);
        String isNew = lt.get(position).getRead_time();
        Boolean isReceive = lt.get(position).getStatus1();
        // The badge is shown only when read_time is exactly "0" and status1 is true.
        if ("0".equals(isNew) && isReceive == true) {

            news.setVisibility(View.VISIBLE);
        }

        // Any which other than 1 or 2 leaves the author text as the layout defines it.
        if (which == 1) {
            message_item_autor.setText("发件人：" + lt.get(position).getFrom_user_name());
        }
        if (which == 2) {
            message_item_autor.setText("收件人：" + lt.get(position).getTo_user_name());
        }

        return v;
    }
}
