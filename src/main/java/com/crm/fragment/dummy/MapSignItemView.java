/*
 * Renders one sign-in record either as a list row or as a map marker popup. The constructor
 * inflates the layout and caches the child views through onFinishInflate. bindView fills them from
 * the model's SginItem and sets a click that opens SignDetailsActivity. toMarkPopuView restyles
 * the same view for the popup or for the row. Attached images appear in a horizontal RecyclerView
 * fed by the nested GalleryAdapter, which loads each one with Glide.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.LegWorkSignBean;
import com.crm.main.SignDetailsActivity;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.wangjie.androidbucket.utils.ABTextUtil;

import github.chenupt.multiplemodel.BaseItemView;

import java.util.List;

public class MapSignItemView extends BaseItemView<LegWorkSignBean.SginItem> {

    private Context context;
    public MapSignItemView(Context context) {
        super(context);
        this.context = context;
        // Called here so the view fields are set before bindView or toMarkPopuView can use them.
        onFinishInflate();
    }

    TextView tv_signtime,tv_visitname,tv_title,tv_visitaddress,tv_visitcontent;
    LinearLayout legworksign_img_ll;
    FrameLayout leftPart;
    LinearLayout markContent;
    ViewPager pager;
    private RecyclerView tabs;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.legwork_sign_item, this, true);
        tv_signtime = (TextView) findViewById(R.id.tv_signtime);
        tv_title = (TextView) findViewById(R.id.title);
        tv_visitname = (TextView) findViewById(R.id.legworksign_customer_tv);
        tv_visitaddress = (TextView) findViewById(R.id.legworksign_address_tv);
        tv_visitcontent = (TextView) findViewById(R.id.legworksign_content_tv);
        legworksign_img_ll = (LinearLayout) findViewById(R.id.legworksign_img_ll);
        leftPart = (FrameLayout) findViewById(R.id.left_part);
        markContent = (LinearLayout) findViewById(R.id.relative);
        tabs = (RecyclerView) findViewById(R.id.recview);

    }

    @Override
    public void bindView() {
        final LegWorkSignBean.SginItem lt = model.getContent();
        // An exception while filling the fields is printed and swallowed, which leaves the later
        // fields unset. The click listener is attached after this block, so it is set either way.
        try {
            tv_visitname.setText(lt.getCustomer_name());

            String _date = TimeUtils.getTimeMillis(lt.getCreate_time(), TimeUtils.HOUR_MINUTE);
            tv_signtime.setText(_date);
            tv_visitcontent.setText(lt.getLog());
            tv_visitaddress.setText(lt.getAddress());
            String s = getContext().getString(R.string.about_customer_);
            // The title label is about_customer_2 only when sign_type is exactly "1"; a null,
            // empty or other type keeps about_customer_.
            if (!TextUtils.isEmpty(lt.getSign_type()) && lt.getSign_type().equals("1")) {
                s = getContext().getString(R.string.about_customer_2);
            }
            // Strings are immutable, so the replaced label is kept and shown as the title.
            s = s.replace(":", "－");
            tv_title.setText(s);
            // One or more image paths show the strip, with a new horizontal layout manager and
            // adapter on each bind. A null or empty list hides it with GONE, so it takes no space.
            if (lt.getImg() != null && lt.getImg().size() >= 1) {
                legworksign_img_ll.setVisibility(VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tabs.setLayoutManager(linearLayoutManager);
                GalleryAdapter mAdapter = new GalleryAdapter(getContext(), lt.getImg());
                tabs.setAdapter(mAdapter);
            } else
                legworksign_img_ll.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context,SignDetailsActivity.class);
                // Concatenation with "" turns the id into a String, so sign_id arrives as a String
                // extra.
                it.putExtra("sign_id",""+lt.getId());
                context.startActivity(it);
            }
        });
    }
    /**
     * true gives the popup look: the content text is capped at 280 dp converted to pixels, the
     * left part is hidden and the popup background is used. false shows the left part with the
     * message background. Returns this so the caller can use the view directly.
     */
    public View toMarkPopuView(boolean ismap) {
        if (ismap) {
            tv_visitcontent.setMaxWidth(ABTextUtil.dip2px(context,280));
            leftPart.setVisibility(GONE);
            markContent.setBackgroundResource(R.drawable.map_marker_popup_bg);
        } else {
            leftPart.setVisibility(VISIBLE);
            markContent.setBackgroundResource(R.drawable.message_left_new);
        }
        return this;

    }

    //填充图片适配器
    public class GalleryAdapter
            extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<String> mDatas;

        public GalleryAdapter(Context context, List<String> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        @Override
        public int getItemCount() {
            // bindView creates the adapter only after checking that the list is non-null and
            // non-empty.
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with the parent so it gets layout params, but not attached, because
            // RecyclerView attaches holder views itself.
            View view = LayoutInflater.from(getContext()).
                    inflate(R.layout.image_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mImg = (ImageView) view.findViewById(R.id.image_view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Each entry is a relative path appended to Urls.getHost(). load_failed shows while
            // the image loads, and the image is cropped to fill the view.
            String url = Urls.getHost() + mDatas.get(i);
            Glide.with(getContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.load_failed)
                    .crossFade()
                    .into(viewHolder.mImg);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View arg0) {
                super(arg0);
            }

            ImageView mImg;
            TextView mTxt;

        }
    }
}
