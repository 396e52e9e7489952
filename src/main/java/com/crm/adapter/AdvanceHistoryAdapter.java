/*
 * Binds advance-history records to list rows, showing each record's update time as a time of day
 * and a date, plus the role name, a remote avatar, a status label and a description. getCount and
 * getView read the list passed to the constructor directly, so it must be non-null. Rows are
 * recycled through a ViewHolder kept in the view's tag, which also holds the status label's
 * inflated background so rows can be restored after the first row's override.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.AdvanceHistoryBean;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdvanceHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<AdvanceHistoryBean.DataEntity> data;

    private LayoutInflater inflater;
    /**
     * Both formatters are recreated on every getView call and serve only as scratch between the
     * two format calls below.
     */
    private SimpleDateFormat hoursFormat;
    private SimpleDateFormat daysFormat;
    private Date date;
    private Resources resources;

    public AdvanceHistoryAdapter(List<AdvanceHistoryBean.DataEntity> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;
        if(convertView == null){
            // With a null parent, the root layout parameters of item_advance_history are not
            // applied by the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_advance_history, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTimeHours = (TextView) view.findViewById(R.id.tv_time_hours);//小时分钟
            viewHolder.tvTimeDays = (TextView) view.findViewById(R.id.tv_time_days);//年月日
            viewHolder.ivUserImage = (ImageView) view.findViewById(R.id.iv_user_image);
            viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.tvAdvanceStatus = (TextView) view.findViewById(R.id.tv_advance_status);
            // The background is captured only here, on inflation, so it is the layout's own
            // background and never the red one a recycled row may carry.
            viewHolder.defaultStatusBackground = viewHolder.tvAdvanceStatus.getBackground();
            viewHolder.tvAdvanceDescip = (TextView) view.findViewById(R.id.tv_advance_description);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // update_time is treated as Unix seconds and scaled to milliseconds, e.g. 1500000000
        // becomes 1500000000000.
        long time = Long.valueOf(data.get(position).getUpdate_time()) * 1000;
        //获取时分的格式
        hoursFormat  = new SimpleDateFormat("HH:mm");
        //获取年月日的格式
        daysFormat  = new SimpleDateFormat("yyyy-MM-dd");
        //将“时分”的格式转成String类型的值
        String sHoursFormat = hoursFormat.format(Long.valueOf(time));
        //将“年月日”的格式转成String类型的值
        String sDaysFormat = daysFormat.format(Long.valueOf(time));
        viewHolder.tvTimeDays.setText(sDaysFormat);
        viewHolder.tvTimeHours.setText(sHoursFormat);
        // The record's image path is appended to Urls.getHost() to form the address handed to the
        // shared bitmap loader.
        XutilBitmapFactory.getBitmapUtils(context).display(viewHolder.ivUserImage, Urls.getHost()+data.get(position).getImg());
        viewHolder.tvUserName.setText(data.get(position).getRole_name());
        viewHolder.tvAdvanceStatus.setText(data.get(position).getStatus_name());
        // Only the first row gets the red background; other positions get back the background
        // the view had when it was inflated, so a recycled view does not keep red.
        if(position == 0){
            viewHolder.tvAdvanceStatus.setBackground(viewHolder.tvAdvanceStatus.getResources().getDrawable(R.drawable.rectangle_corner_backgroud_red));
        } else {
            viewHolder.tvAdvanceStatus.setBackground(viewHolder.defaultStatusBackground);
        }
        viewHolder.tvAdvanceDescip.setText(data.get(position).getDescription());

        return view;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tvTimeHours;
        TextView tvTimeDays;
        ImageView ivUserImage;
        TextView tvUserName;
        TextView tvAdvanceStatus;
        TextView tvAdvanceDescip;
        Drawable defaultStatusBackground;
    }

}
