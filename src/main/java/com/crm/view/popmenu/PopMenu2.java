// Own class, missing from the tree: a full-screen quick menu shown over an activity, a grid of
// icon+title items built in code; rebuilt from its one caller (MainIndexActivity).
package com.crm.view.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖住整个界面的快捷菜单，每行3个（图标+文字）。点一项回调监听器（data 为该项，position 和 viewType 为序号），
 * 然后关闭；点空白处只关闭。
 */
public class PopMenu2 {
    /**
     * Rows break every COLUMNS items, and the filler count at the end is worked out from it.
     */
    private static final int COLUMNS = 3;

    /**
     * Every view, the dp conversion and the show anchor come from this activity, so
     * attachToActivity has to be called before show.
     */
    private Activity activity;
    /**
     * This is the Builder's own list reference, not a copy.
     */
    private List<PopMenuItem> items;
    private MyItemClickListener<PopMenuItem> listener;
    /**
     * It is made on the first show and reused, so the content views are built only once.
     */
    private PopupWindow popupWindow;

    private PopMenu2(Builder builder) {
        this.activity = builder.activity;
        this.items = builder.items;
        this.listener = builder.listener;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // 0xee alpha gives an almost opaque white cover.
        root.setBackgroundColor(0xeeffffff);
        // Gravity.BOTTOM stacks the rows at the bottom, and the 60 dp padding lifts them off the
        // edge.
        root.setPadding(0, 0, 0, dp(60));
        // A tap on this root means a tap on blank space. The cells handle their own clicks.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at items 0, 3, 6 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            final PopMenuItem item = items.get(i);
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, dp(12), 0, dp(12));
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(item.getIcon());
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(activity);
            title.setText(item.getTitle());
            title.setTextColor(Color.DKGRAY);
            title.setGravity(Gravity.CENTER);
            cell.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Both position and viewType receive the list index. The item's own
                        // position number comes only through the item itself.
                        listener.onItemViewClick(v, item, index, index);
                    }
                    dismiss();
                }
            });
            // A zero width with weight 1 shares each row's width equally among its cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不满时补空位，保持每项宽度一致
        if (row != null) {
            // Examples: 5 items give 5%3=2, so one filler is added. 4 items give 1, so two are
            // added. 6 items give 0, so none are added. With no items, row is null and this is
            // skipped.
            for (int i = items.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        return root;
    }

    public void show() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(createContentView(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Being focusable lets it take the back key. The background drawable lets outside
            // touches and back dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This keeps a second tap from showing the same window twice.
        if (!popupWindow.isShowing()) {
            // It is anchored to the decor view and sized MATCH_PARENT, so it covers the whole
            // window.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismiss() {
        // It can be called when nothing is shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private Activity activity;
        /**
         * With no items added, show gives just the blank cover, which closes when tapped.
         */
        private List<PopMenuItem> items = new ArrayList<PopMenuItem>();
        private MyItemClickListener<PopMenuItem> listener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder addMenuItem(PopMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(MyItemClickListener<PopMenuItem> listener) {
            this.listener = listener;
            return this;
        }

        public PopMenu2 build() {
            // No views are built here; show builds them on its first call.
            return new PopMenu2(this);
        }
    }
}
