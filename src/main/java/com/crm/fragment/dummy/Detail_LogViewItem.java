/*
 * Renders one log entry taken from the list model: author name, department, avatar, creation time,
 * subject, related roles, content and a log-type label. The constructor inflates the layout at
 * once and hides the bottom bar and its divider line. bindView reads the entry from the model on
 * every bind. The praise toggle is split across onClick and initAnimation: a tap on the praise
 * area plays the enlarge animation, and when it ends, the shrink animation plays, the icon flips
 * and the counter changes by one.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.DetailLogsResult;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import github.chenupt.multiplemodel.BaseItemView;

public class Detail_LogViewItem extends BaseItemView<DetailLogsResult.DataEntity.LogListEntity> implements View.OnClickListener {

    private String TAG = "Detail_LogViewItem";
    private ImageView heard; //头像
    private TextView name, depart, time, title, cust, content;
    private TextView log_item_commentcount, log_item_praisecount;
    private RelativeLayout comment_rl; // 评论
    private TextView state;
    private LinearLayout deatil_ll, praise_ll;
    private Animation scaleAnimation;
    private Animation scaleAnimation1;//缩小
    private ImageView log_item_praise_iv;//点赞
    /**
     * Indexed by category id minus one; getLogType maps ids outside 1..4 to the last entry.
     */
    private String[] typeStr = {"沟通日志", "月报", "周报", "日报"};
    /**
     * Together with praise, this holds the toggle state; the first toggle always counts up from 0.
     */
    private boolean ispraise = false;
    private DetailLogsResult.DataEntity.LogListEntity item;
    private LinearLayout about;
    private boolean clockable = true;
    private LinearLayout btm;
    private View line;
    private int praise = 0;
    private android.content.Context context;

    public Detail_LogViewItem(android.content.Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.dongtai_item_log, this, true);
        heard = (ImageView) findViewById(R.id.log_item_userpic);
        name = (TextView) findViewById(R.id.log_item_name);
        depart = (TextView) findViewById(R.id.log_item_depart);
        time = (TextView) findViewById(R.id.log_item_time);
        title = (TextView) findViewById(R.id.log_item_title);
        cust = (TextView) findViewById(R.id.log_item_about_c);
        content = (TextView) findViewById(R.id.log_item_content);
        state = (TextView) findViewById(R.id.log_item_type);
        log_item_commentcount = (TextView) findViewById(R.id.log_item_commentcount);
        log_item_praisecount = (TextView) findViewById(R.id.log_item_praisecount);
        comment_rl = (RelativeLayout) findViewById(R.id.log_item_comment_rl);
        deatil_ll = (LinearLayout) findViewById(R.id.log_items_detail_ll);
        praise_ll = (LinearLayout) findViewById(R.id.log_item_praise_ll);
        about = (LinearLayout) findViewById(R.id.about_linea);
        log_item_praise_iv = (ImageView) findViewById(R.id.log_item_praise_iv);
        btm = (LinearLayout) findViewById(R.id.bottom_log);
        // The bottom bar and its divider stay hidden for every entry built by this class.
        btm.setVisibility(View.GONE);
        line = (View) findViewById(R.id.bottom_log_line);
        line.setVisibility(View.GONE);
    }

    public void bindView() {
        item = (DetailLogsResult.DataEntity.LogListEntity) model.getContent();
        DetailLogsResult.DataEntity.LogListEntity.Owner owner = item.getOwner();
        // Without an owner, the name, department and avatar are cleared.
        if (owner != null)
            try {
                name.setText(owner.getUser_name());
                depart.setText("-" + owner.getDepartment_name());
                // The avatar URL is the host prefix joined to the owner's relative image path. If
                // a setter throws, the catch leaves the later fields in this block as they were.
                XutilBitmapFactory.getBitmapUtils(context).display(heard, Urls.getHost() + owner.getImg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            name.setText("");
            depart.setText("");
            heard.setImageDrawable(null);
        }
        // A category id that is null or not numeric throws NumberFormatException here, because the
        // parse is outside any try.
        int types = Integer.parseInt((item.getCategory_id()));
        time.setText(TimeUtils.getTimeMillis(item.getCreate_date(), TimeUtils.DEFAULT_DATE_FORMAT));
        title.setText(item.getSubject());
        String about_ = item.getAbout_roles_name();
        // A null or empty roles name hides the whole related row instead of showing a blank label.
        if (about_ != null && !about_.equals("")) {
            about.setVisibility(View.VISIBLE);
            cust.setText(item.getAbout_roles_name());
        } else {
            about.setVisibility(View.GONE);
        }
        content.setText(item.getContent());
        state.setText(getLogType(types));
    }

    private String getLogType(int type) {
        // For example, type 2 gives typeStr[1], while 0 or 7 gives typeStr[3].
        return type < 5 && type > 0 ? typeStr[type - 1] : typeStr[3];
    }

    @Override
    public void onClick(View view) {
        if (view == comment_rl) {
        }
        if (view == deatil_ll) {
        }
        if (view == praise_ll) {
            // scaleAnimation is created only in initAnimation, so that method has to run before
            // the praise area is tapped.
            log_item_praise_iv.startAnimation(scaleAnimation);
        }
    }

    private void initAnimation() {
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.praise_biger);
        scaleAnimation1 = AnimationUtils.loadAnimation(context, R.anim.praise_smaller);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Chaining the shrink animation here makes the icon grow and then return to size.
                log_item_praise_iv.startAnimation(scaleAnimation1);
                // Starting from praise 0 and ispraise false, one tap shows 1 with the red icon,
                // and the next tap shows 0 with the gray icon.
                if (ispraise) {
                    praise--;
                    log_item_praise_iv.setImageResource(R.drawable.praise_gray);
                } else {
                    praise++;
                    log_item_praise_iv.setImageResource(R.drawable.praise_red);
                }
                ispraise = !ispraise;
                log_item_praisecount.setText(praise + "");
            }

        });
    }

}
