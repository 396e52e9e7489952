/*
 * Recycler view holder for the same log-entry row as the self-inflating item view. It fills the
 * views from a CurrentBean, sends praise add or remove requests and forwards detail taps to an
 * adapter item-click listener. The pendingItem field records which bean a praise request belongs
 * to, and while it is set, further praise taps are ignored. If the holder still shows that bean
 * when a successful reply arrives, the grow animation's end handler flips the view state and the
 * bean. If the holder was rebound to another bean in the meantime, togglePraise flips the original
 * bean directly and leaves the views alone. pendingItem is cleared on every reply path, on a JSON
 * error, on failure and at the end of the animation.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.CurrentBean;
import com.crm.util.HttpUtils;
import com.crm.util.MyStringUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的显示动态的item view
 */
public class LogViewItem_VH extends BaseViewHolder<CurrentBean> implements
		View.OnClickListener, HttpUtils.RequestCallback {
	private String TAG = "LogViewItem";
	private ImageView heard, log_item_praise_iv;
	private TextView name, depart, time, title, cust, content, state,
			log_item_praisecount, log_item_commentcount;
	private RelativeLayout comment_rl;
	private LinearLayout deatil_ll, praise_ll, abl;
	private boolean ispraise = false, clockable = true;
	private int praise = 0;
	CurrentBean item;
	/**
	 * Non-null from a praise tap until the reply or the flip is done; it blocks new praise
	 * requests from this holder in the meantime.
	 */
	private CurrentBean pendingItem;
	private String[] typeStr;
	private Animation scaleAnimation, scaleAnimation1;
	private Context context;
	/**
	 * Stays null with the one-argument constructor, in which case detail and comment taps do
	 * nothing.
	 */
	RecyclerArrayAdapter.OnItemClickListener itemClickListener;

	public LogViewItem_VH(ViewGroup parent) {
		super(parent, R.layout.dongtai_item_log);
		context = parent.getContext();
		typeStr = new String[] { context.getString(R.string.goutongrizhi), context.getString(R.string.yuebao), context.getString(R.string.zhoubao), context.getString(R.string.ribao) };
		onFinishInflate();
	}
    public LogViewItem_VH(ViewGroup parent ,RecyclerArrayAdapter.OnItemClickListener itemClickListener) {
        super(parent, R.layout.dongtai_item_log);
        context = parent.getContext();
        typeStr = new String[] { getContext().getString(R.string.goutongrizhi), getContext().getString(R.string.yuebao), getContext().getString(R.string.zhoubao), getContext().getString(R.string.ribao) };
        this.itemClickListener=itemClickListener;
        onFinishInflate();
    }

	/**
	 * Called by hand from both constructors after the base holder has inflated the layout, so that
	 * $ can find the views.
	 */
	protected void onFinishInflate() {
		heard = (ImageView) $(R.id.log_item_userpic);
		name = (TextView) $(R.id.log_item_name);
		depart = (TextView) $(R.id.log_item_depart);
		time = (TextView) $(R.id.log_item_time);
		title = (TextView) $(R.id.log_item_title);
		cust = (TextView) $(R.id.log_item_about_c);
		content = (TextView) $(R.id.log_item_content);
		state = (TextView) $(R.id.log_item_type);
		log_item_commentcount = (TextView) $(R.id.log_item_commentcount);
		log_item_praisecount = (TextView) $(R.id.log_item_praisecount);
		comment_rl = (RelativeLayout) $(R.id.log_item_comment_rl);
		deatil_ll = (LinearLayout) $(R.id.log_items_detail_ll);
		praise_ll = (LinearLayout) $(R.id.log_item_praise_ll);
		log_item_praise_iv = (ImageView) $(R.id.log_item_praise_iv);
		abl = (LinearLayout) $(R.id.about_linea);
		initAnimation();
		praise_ll.setOnClickListener(this);
		deatil_ll.setOnClickListener(this);
		comment_rl.setOnClickListener(this);
	}

	@Override
	public void setData(CurrentBean data) {
		item = data;
		// category_id is parsed with no fallback, so it must hold an integer string. A missing or
		// non-numeric praise count becomes 0.
		int types = Integer.parseInt(item.getCategory_id());
		ispraise = item.getIs_praised() == 1 ? true : false;
		try {
			praise = Integer.parseInt(item.getPraise_count());
		} catch (Exception e) {
			praise = 0;
			e.printStackTrace();
		}
		name.setText(item.getUser_name());
		depart.setText(item.getRole_name());
		time.setText(item.getCreate_time());
		title.setText(item.getSubject());
		// The related-customer row is hidden only when aname is exactly empty; a null aname leaves
		// it visible.
		if (item.getAname() != null && item.getAname().equals("")) {
			abl.setVisibility(View.GONE);
		} else {
			abl.setVisibility(View.VISIBLE);
		}
		cust.setText(item.getAname());
		content.setText(item.getContent());
		state.setText(getLogType(types));
		log_item_commentcount.setText(item.getComment_count());
		log_item_praisecount.setText(item.getPraise_count());
		if (ispraise)
			log_item_praise_iv.setImageResource(R.drawable.praise_red);
		else
			log_item_praise_iv.setImageResource(R.drawable.praise_gray);
		// A null or empty img path loads the bundled head drawable instead of a URL that would
		// consist only of the host.
		if (!TextUtils.isEmpty(item.getImg())) {
			Glide.with(context).load(Urls.getHost() + item.getImg()).centerCrop()
					.crossFade()
					.into(heard);
		}else{
			Glide.with(context).load(R.drawable.head).centerCrop()
					.crossFade()
					.into(heard);
		}
	}

	/**
	 * 根据日志类型返回文字标识
	 */
	private String getLogType(int type) {
		// Example: type 3 gives typeStr[2]. Any value outside 1 to 4 gives typeStr[3], the same
		// label as type 4.
		if (type < 5 && type > 0)
			return typeStr[type - 1];
		else
			return typeStr[3];
	}

	@Override
	public void onClick(View view) {
		if (view == comment_rl) {
			gotoDetailAct();
		} else if (view == deatil_ll) {
			gotoDetailAct();
		} else if (view == praise_ll) {
			// A tap while a request is pending is dropped, so a quick double tap cannot send two
			// opposite requests.
			if (pendingItem == null) {
				pendingItem = item;
				praiseMothed(ispraise);
			}
		}
	}

	private void gotoDetailAct() {
		if(itemClickListener!=null){
			// The layout position is the adapter position as currently laid out, which the
			// listener uses to find the entry.
			itemClickListener.onItemClick(getLayoutPosition());
		}
	}

	private void initAnimation() {
		// 点赞动画
		scaleAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.praise_biger);
		scaleAnimation1 = AnimationUtils.loadAnimation(this.context,
				R.anim.praise_smaller);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				log_item_praise_iv.startAnimation(scaleAnimation1);
				// The holder was rebound while the animation ran. The views already show the new
				// bean, so only the original bean's data is flipped.
				if (pendingItem != item) {
					togglePraise(pendingItem);
					pendingItem = null;
					return;
				}
				if (ispraise) {
					praise -= 1;
					log_item_praise_iv.setImageResource(R.drawable.praise_gray);
				} else {
					praise += 1;
					log_item_praise_iv.setImageResource(R.drawable.praise_red);
				}
				ispraise = !ispraise;
				item.setIs_praised(ispraise ? 1 : 0);
				item.setPraise_count(praise + "");
				log_item_praisecount.setText(praise + "");
				pendingItem = null;
			}
		});
	}

	/**
	 * Flips the bean's praise flag and adjusts its count by one, without touching any view.
	 * Example: flag 1 with count "5" becomes 0 and "4"; flag 0 with a count that cannot be parsed
	 * becomes 1 and "1".
	 */
	private void togglePraise(CurrentBean bean) {
		int count = 0;
		try {
			count = Integer.parseInt(bean.getPraise_count());
		} catch (Exception e) {
		}
		boolean praised = bean.getIs_praised() == 1;
		bean.setIs_praised(praised ? 0 : 1);
		bean.setPraise_count((praised ? count - 1 : count + 1) + "");
	}

	private void praiseMothed(boolean ispraise) {
		Map<String, String> params = new HashMap<String, String>();
		// The id falls back to getLog_id when getId is empty. If both are empty, no log_id
		// parameter is sent.
		if (!MyStringUtils.isEmpty(item.getId())) {
			params.put("log_id", item.getId());
		} else if (!MyStringUtils.isEmpty(item.getLog_id())) {
			params.put("log_id", item.getLog_id());
		}
		if (ispraise) {
			HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_remove", params,
					OtherStatic.getSession_id(), 1, this);
		} else {
			HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_add", params,
					OtherStatic.getSession_id(), 1, this);
		}
	}

	@Override
	public void RequestSuccess(Object t, int reqCODE) {
		try {
			JSONObject json = new JSONObject(t.toString());
			// Status 2 means the praise change was refused; any other status toggles the state,
			// with the animation when this holder still shows that item.
			if (json.getInt("status") == 2) {
				Toast.makeText(context, R.string.zan_filed,
						Toast.LENGTH_SHORT).show();
			} else if (pendingItem == item) {
				log_item_praise_iv.startAnimation(scaleAnimation);
				// Returning here keeps pendingItem set, so taps stay blocked until the animation's
				// end handler has applied the flip and cleared it.
				return;
			} else {
				// The holder now shows another bean, so the original bean is flipped silently and
				// shows its new state when it is bound again.
				togglePraise(pendingItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pendingItem = null;
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int reqCODE) {
		Toast.makeText(context, R.string.zan_filed, Toast.LENGTH_SHORT)
				.show();
		// Clearing the pending bean lets the user retry the praise after a failed request.
		pendingItem = null;
	}

}
