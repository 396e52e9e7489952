// Own class, missing from the tree: the content of LegWorkSignRecordActivity's floating action
// button (rfab RapidFloatingActionContent), a column of date cards; a tap reports the card's position.
package com.crm.versionupdateactivitys;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动按钮展开后的日期卡片列表。每张卡片显示 CardItem 的图标（resId 不为 0 时）和名称，
 * 点击时回调 onRFACCardListItemClick(卡片在列表中的位置)。
 */
public class RapidFloatingActionContentCardListView extends RapidFloatingActionContent implements View.OnClickListener {

    /**
     * Callback for a tapped card. position is the card's index in the list last passed to setList.
     */
    public interface OnRapidFloatingActionContentCardListViewListener {
        void onRFACCardListItemClick(int position);
    }

    /**
     * Null until a listener is set. Taps are ignored while it is null.
     */
    private OnRapidFloatingActionContentCardListViewListener onRapidFloatingActionContentCardListViewListener;
    /**
     * The vertical root passed to setRootView. refreshCards fills it with one card per item.
     */
    private LinearLayout contentView;
    /**
     * Starts empty so there is nothing to draw before setList. setList stores the caller's list
     * itself rather than a copy.
     */
    private List<CardItem> list = new ArrayList<CardItem>();

    public RapidFloatingActionContentCardListView(Context context) {
        super(context);
        // wrap_content on both axes, so the column is as wide as its widest card and as tall as
        // all of its cards.
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);
        // setRootView adds the root to this content and hands it to initialContentViews.
        setRootView(root);
    }

    public void setOnRapidFloatingActionContentCardListViewListener(OnRapidFloatingActionContentCardListViewListener listener) {
        this.onRapidFloatingActionContentCardListViewListener = listener;
    }

    @Override
    protected void initialContentViews(View rootView) {
        // The root handed in here is the LinearLayout built in the constructor. refreshCards adds
        // and removes cards through this field.
        contentView = (LinearLayout) rootView;
    }

    /**
     * Rebuilds every card at once. An empty list leaves the column with no cards.
     */
    public void setList(List<CardItem> list) {
        this.list = list;
        refreshCards();
    }

    private void refreshCards() {
        // Old cards are removed first, so a second setList replaces the cards instead of appending
        // to them.
        contentView.removeAllViews();
        Context context = getContext();
        // dip2px turns density-independent pixels into pixels. For example, 10 dp on a screen of
        // density 2.0 gives 20 px.
        int padding = ABTextUtil.dip2px(context, 10);
        int margin = ABTextUtil.dip2px(context, 4);
        for (int i = 0; i < list.size(); i++) {
            CardItem item = list.get(i);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setBackgroundColor(Color.WHITE);
            card.setPadding(padding, padding, padding, padding);
            // A resId of 0 means the card has no icon, so it shows only its name.
            if (item.getResId() != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(item.getResId());
                card.addView(icon);
            }
            TextView name = new TextView(context);
            name.setText(item.getName());
            name.setTextColor(Color.DKGRAY);
            name.setPadding(padding, 0, padding, 0);
            card.addView(name);
            // The position is kept on the card, so onClick reports it.
            card.setTag(i);
            card.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            contentView.addView(card, lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (onRapidFloatingActionContentCardListViewListener != null) {
            // The tag set in refreshCards is the boxed index, so the cast gives it back. For
            // example, the third card reports 2.
            onRapidFloatingActionContentCardListViewListener.onRFACCardListItemClick((Integer) v.getTag());
        }
    }
}
