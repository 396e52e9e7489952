/*
 * Binds one log list row: the owner's name, department and avatar, the date, subject, related
 * roles, content and a category label. Each onBuindView call resets the praise display to not
 * praised with a count of 0, fills the views, and installs a long-click handler that reports the
 * row position to the supplied AdapterView.OnItemLongClickListener. Tapping the praise area plays
 * a grow animation whose end flips the local flag, icon and counter. No request is sent and the
 * bound item is not changed, so the next bind resets them.
 */
package com.crm.fragment.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.DetailLogsResult;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

public class LogVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String TAG = "Detail_LogViewItem";
    private Context context;
    private DetailLogsResult.DataEntity.LogListEntity item;
    /**
     * Indexed by category id minus one.
     */
    private String[] typeStr = {"沟通日志", "月报", "周报", "日报"};

    /**
     * Local to this holder and never written back to the item.
     */
    private boolean ispraise = false;
    private boolean clockable = true;
    private int praise = 0;
    private Animation scaleAnimation, scaleAnimation1;

    private ImageView heard;
    private TextView name;
    private TextView depart;
    private TextView time;
    private TextView title;
    private TextView cust;
    private TextView content;
    private TextView state;
    private TextView log_item_commentcount;
    private TextView log_item_praisecount;
    private RelativeLayout comment_rl;
    private LinearLayout deatil_ll;
    private LinearLayout praise_ll;
    private LinearLayout about;
    private ImageView log_item_praise_iv;
    private LinearLayout btm;
    private View line;
    public LogVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        initAnimation();
        heard = (ImageView) itemView.findViewById(R.id.log_item_userpic);
        name = (TextView) itemView.findViewById(R.id.log_item_name);
        depart = (TextView) itemView.findViewById(R.id.log_item_depart);
        time = (TextView) itemView.findViewById(R.id.log_item_time);
        title = (TextView) itemView.findViewById(R.id.log_item_title);
        cust = (TextView) itemView.findViewById(R.id.log_item_about_c);
        content = (TextView) itemView.findViewById(R.id.log_item_content);
        state = (TextView) itemView.findViewById(R.id.log_item_type);
        log_item_commentcount = (TextView) itemView.findViewById(R.id.log_item_commentcount);
        log_item_praisecount = (TextView) itemView.findViewById(R.id.log_item_praisecount);

        comment_rl = (RelativeLayout) itemView.findViewById(R.id.log_item_comment_rl);
        deatil_ll = (LinearLayout) itemView.findViewById(R.id.log_items_detail_ll);
        praise_ll = (LinearLayout) itemView.findViewById(R.id.log_item_praise_ll);

        about = (LinearLayout) itemView.findViewById(R.id.about_linea);

        log_item_praise_iv = (ImageView) itemView.findViewById(R.id.log_item_praise_iv);
        btm = (LinearLayout) itemView.findViewById(R.id.bottom_log);
        // The bottom bar and its divider are hidden once here, and nothing in this holder shows
        // them again.
        btm.setVisibility(View.GONE);
        line = itemView.findViewById(R.id.bottom_log_line);
        line.setVisibility(View.GONE);
        // praise_ll is the only view given this holder as its click listener.
        praise_ll.setOnClickListener(this);
    }


    /**
     * Must be called on every bind with a non-null item. The context argument, not the field, is
     * the one passed to the avatar loader.
     */
    public void onBuindView(final Context context, DetailLogsResult.DataEntity.LogListEntity item, final int position, AdapterView.OnItemLongClickListener longClickListener) {


        // This reset is needed because holders are reused; without it a row would inherit the
        // praise icon and count toggled on an earlier row.
        ispraise = false;
        praise = 0;
        log_item_praise_iv.setImageResource(R.drawable.praise_gray);
        log_item_praisecount.setText("" + praise);
        DetailLogsResult.DataEntity.LogListEntity.Owner map = item.getOwner();
        if (map != null) {
            // An exception from any of these calls is printed, and fields not yet set keep what
            // the earlier binding left.
            try {
                name.setText(map.getUser_name());
                depart.setText("-" + map.getDepartment_name());
                XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + map.getImg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no owner, the name, department and avatar are cleared.
            name.setText("");
            depart.setText("");
            heard.setImageDrawable(null);
        }
        // The category id must be a decimal integer string. parseInt throws NumberFormatException
        // on null or non-numeric text, before the remaining views are filled.
        int types = Integer.parseInt(item.getCategory_id());
        time.setText(TimeUtils.getTimeMillis(item.getCreate_date(), TimeUtils.DEFAULT_DATE_FORMAT));
        title.setText(item.getSubject());
        //如果有客户才显示
        String astr = item.getAbout_roles_name();
        // The related-roles row is shown only for a non-null, non-empty roles name.
        if (astr != null && !"".equals(astr)) {
            about.setVisibility(View.VISIBLE);
            cust.setText(item.getAbout_roles_name());
        } else {
            about.setVisibility(View.GONE);
        }

        content.setText(item.getContent());
        state.setText(getLogType(types));

        // The position is captured at bind time, so a long click reports the position the row had
        // when it was last bound.
        setListener(longClickListener);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The event is forwarded with a null parent and an id of 0. Returning false
                    // reports the long press as not consumed.
                    listener.onItemLongClick(null, itemView, position, 0);
                }
                return false;
            }
        });

    }

    AdapterView.OnItemLongClickListener listener;

    public void setListener(AdapterView.OnItemLongClickListener longClickListener) {

        listener = longClickListener;
    }

    /**
     * Ids 1 to 4 pick the matching label, so "2" gives typeStr[1], the monthly report. Any other
     * id, such as 0 or 9, falls back to typeStr[3].
     */
    private String getLogType(int type) {
        if (type < 5 && type > 0) {
            return typeStr[type - 1];
        }
        return typeStr[3];
    }


    @Override
    public void onClick(View view) {
        if (view == comment_rl) {

        }
        if (view == deatil_ll) {

        }
        if (view == praise_ll) {
            // The praise change itself happens in the animation's end listener.
            log_item_praise_iv.startAnimation(scaleAnimation);
        }
    }

    private void initAnimation() {
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.praise_biger);
        scaleAnimation1 = AnimationUtils.loadAnimation(context, R.anim.praise_smaller);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: from 0 and not praised, one tap ends here with praise 1, a red icon and
                // the flag true. Tapping again returns the count to 0 with a gray icon.
                log_item_praise_iv.startAnimation(scaleAnimation1);
                if (ispraise) {
                    praise--;
                    log_item_praise_iv.setImageResource(R.drawable.praise_gray);
                } else {
                    praise++;
                    log_item_praise_iv.setImageResource(R.drawable.praise_red);
                }
                ispraise = !ispraise;
                log_item_praisecount.setText("" + praise);

            }
        });
    }
}
