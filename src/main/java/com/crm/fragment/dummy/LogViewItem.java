/*
 * Shows one log entry (a CurrentBean taken from the list model) as a self-inflating item view,
 * lets the user praise or unpraise it on the server, and opens DiaryActivity for the entry. The
 * constructor builds the log-type labels, then inflates the layout, finds the views, loads the
 * praise animations and wires the click listeners. bindView copies the model's bean into the views
 * and caches its praise flag and count in fields. A praise tap posts an add or remove request
 * based on the cached flag. Only a successful reply starts the grow animation, and only its end
 * handler flips the flag, count and icon and writes the bean back into the model.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.crm.main.DiaryActivity;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import github.chenupt.multiplemodel.BaseItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogViewItem extends BaseItemView<CurrentBean> implements
		View.OnClickListener, HttpUtils.RequestCallback {
	private String TAG = "LogViewItem";
	private ImageView heard, log_item_praise_iv;
	private TextView name, depart, time, title, cust, content, state,
			log_item_praisecount, log_item_commentcount;
	private RelativeLayout comment_rl;
	private LinearLayout deatil_ll, praise_ll, abl;
	/**
	 * ispraise and praise mirror the bound bean and change only in the grow animation's end
	 * handler, so a refused or failed request leaves them untouched.
	 */
	private boolean ispraise = false, clockable = true;
	private int praise = 0;
	CurrentBean item;
	private String[] typeStr;
	private Animation scaleAnimation, scaleAnimation1;
	private Context context;

	public LogViewItem(Context context) {
		super(context);
		this.context = context;
        // The label order matters to getLogType: category 1 maps to index 0, and so on up to
        // category 4 at index 3.
        typeStr = new String[] { context.getString(R.string.goutongrizhi), context.getString(R.string.yuebao), context.getString(R.string.zhoubao), context.getString(R.string.ribao) };
		// Called here so the layout is inflated and the views are found before any bindView call
		// reads them.
		onFinishInflate();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this as root with attachToRoot true makes the layout's children part of this
		// view, so the findViewById calls below search them.
		LayoutInflater.from(getContext()).inflate(R.layout.dongtai_item_log,
				this, true);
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
		log_item_praise_iv = (ImageView) findViewById(R.id.log_item_praise_iv);
		abl = (LinearLayout) findViewById(R.id.about_linea);
		initAnimation();
		praise_ll.setOnClickListener(this);
		deatil_ll.setOnClickListener(this);
		comment_rl.setOnClickListener(this);
	}

	@Override
	public void bindView() {
		item = (CurrentBean) model.getContent();
		// category_id is parsed with no fallback, so it must hold an integer string.
		int types = Integer.parseInt(item.getCategory_id());
		ispraise = item.getIs_praised() == 1 ? true : false;
		// A praise count that is missing or not a number falls back to 0, so the later plus or
		// minus one starts from zero.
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
		// the row visible.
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
		Glide.with(context).load(Urls.getHost() + item.getImg()).centerCrop()
				.crossFade()
				.into(heard);
	}

	/**
	 * 根据日志类型返回文字标识
	 */
	private String getLogType(int type) {
		// Types 1 to 4 pick their own label, so type 2 gives typeStr[1]. Any other value, such as
		// 0, 5 or a negative number, falls back to typeStr[3], the same label as type 4.
		if (type < 5 && type > 0)
			return typeStr[type - 1];
		else
			return typeStr[3];
	}

	@Override
	public void onClick(View view) {
		// The comment area and the detail area both open the detail screen; only the praise area
		// talks to the server.
		if (view == comment_rl) {
			gotoDetailAct();
		} else if (view == deatil_ll) {
			gotoDetailAct();
		} else if (view == praise_ll) {
			// The cached flag picks the request: true sends a removal and false sends an addition.
			praiseMothed(ispraise);
		}
	}

	private void gotoDetailAct() {
		String log_id = item.getId();
		Intent it = new Intent(context, DiaryActivity.class);
		ArrayList<String> lt = new ArrayList<String>();
		lt.add(log_id);
		// The single id goes out under both log_ids and ids, and viewPosition travels as
		// intoPosition.
		it.putStringArrayListExtra("log_ids", lt);
		it.putStringArrayListExtra("ids", lt);
		it.putExtra("intoPosition", viewPosition);
		context.startActivity(it);
	}

	private void initAnimation() {
		// 点赞动画
		scaleAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.praise_biger);
		scaleAnimation1 = AnimationUtils.loadAnimation(this.context,
				R.anim.praise_smaller);
		// Only the grow animation has a listener. Its end starts the shrink animation and applies
		// the praise change, so the change shows only after the server has accepted it.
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
				// Example: a bean that is not praised and has a count of 3 becomes praised with a
				// count of 4 and the red icon; praising it again brings it back to 3 and gray.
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
				// Writing the bean back into the model lets a later bindView for this position
				// show the new praise state.
				model.setContent(item);
				log_item_praisecount.setText(praise + "");
			}
		});
	}

	private void praiseMothed(boolean ispraise) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("log_id", item.getId());
		// Both calls use request code 1 and the current session id, and they report back through
		// RequestSuccess or RequestFailure on this view.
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
			// Status 2 means the server refused the change and only shows a toast; any other
			// status starts the animation that flips the state. A reply that is not valid JSON is
			// only logged.
			if (json.getInt("status") == 2) {
				Toast.makeText(context, R.string.zan_filed,
						Toast.LENGTH_SHORT).show();
			} else {
				log_item_praise_iv.startAnimation(scaleAnimation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int reqCODE) {
		// A failed request shows the same toast as a refusal and leaves the praise state as it
		// was.
		Toast.makeText(context, R.string.zan_filed, Toast.LENGTH_SHORT)
				.show();
	}

}
