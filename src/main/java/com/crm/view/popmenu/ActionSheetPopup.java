/*
 * Bottom action sheet: a screen-sized PopupWindow holding a cancel button and a RecyclerView of
 * ItemData rows. The constructor inflates the layout, builds the list adapter and then configures
 * the window. Callers add rows with setData, register a callback with setListner and call
 * showPopup. Tapping a row reports it to the listener and closes the sheet; the cancel button, the
 * back key or a touch that the content view itself receives also close it.
 */
package com.crm.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.main.vm.ItemData;
import com.crm.util.ScreenUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSheetPopup {
    private Context mContext;
    public  PopupWindow mPopupWindow;
    public TextView cancel;

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    private RecyclerView         contact_pop_listview;
    /**
     * Assigned inside initRecycleView during construction, so it is already set by the time any
     * setData overload runs.
     */
    RecyclerArrayAdapter<ItemData> mAdapter;
    MyItemClickListener<ItemData>  listener;

    public ActionSheetPopup(Context context) {
        this.mContext = context;

        View conentView = LayoutInflater.from(mContext).inflate(R.layout.my_custom_bottomsheet_popu, null);
        cancel = (TextView) conentView.findViewById(R.id.cancel);
        contact_pop_listview = (RecyclerView) conentView.findViewById(R.id.custom_pop_listview);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        // Runs before the window exists because it needs contact_pop_listview, which is looked up
        // just above.
        initRecycleView();


        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//返回键可以取消popup
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Both dimensions fill the screen, so where the sheet appears depends on the layout and on
        // the Gravity.BOTTOM used in showPopup.
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setContentView(conentView);
        // A touch that no child consumes reaches this listener and closes the window; returning
        // true consumes the event.
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.setFocusable(false);
                mPopupWindow.dismiss();
                return true;
            }
        });

    }

    private void initRecycleView() {
        contact_pop_listview.setLayoutManager(new LinearLayoutManager(mContext));
        // A 1-pixel gray divider with 8dp padding on each side, converted to pixels for the device
        // density.
        contact_pop_listview.addItemDecoration(new DividerDecoration(Color.GRAY, 1, ScreenUtils.dip2px(mContext, 8), ScreenUtils.dip2px(mContext, 8)));
        contact_pop_listview.setAdapter(mAdapter = new RecyclerArrayAdapter<ItemData>(mContext) {
            @Override public BaseViewHolder<ItemData> OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row uses the MyVH constructor that tints the text with R.color.red.
                return new MyVH(parent,R.color.red);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                ItemData action = mAdapter.getItem(position);

                // The row index is passed as both the position and the viewType argument.
                if (listener!=null)
                    listener.onItemViewClick(contact_pop_listview,action,position,position);
                // The sheet closes whether or not a listener is set.
                dismiss();
            }
        });

    }
    /**
     * Row holder that inflates custom_pop1_item and shows ItemData.getTitle in its single text
     * view.
     */
    private class MyVH extends BaseViewHolder<ItemData> {
        TextView content;

        public MyVH(ViewGroup parent,@ColorRes int color) {
            super(parent, R.layout.custom_pop1_item);
            content = $(R.id.custom_pop_item_text);
            // Turns the color resource id into an actual color value before applying it.
            content.setTextColor( getContext().getResources().getColor(color));
        }

        public MyVH(ViewGroup parent) {
            super(parent, R.layout.custom_pop1_item);
            content = $(R.id.custom_pop_item_text);
        }

        @Override public void setData(ItemData data) {
            super.setData(data);
            content.setText(data.getTitle());

        }
    }

    /**
     * Each string becomes a PopItemData row; for example, setData("Call", "Email") adds two rows.
     */
    public ActionSheetPopup setData(String... list){
        List< ItemData> li=new ArrayList<>();
        for (String s : list) {
            li.add(new PopItemData(s));
        }
        return  setData(li);
    }
    public ActionSheetPopup  setData(ItemData... list){
        return  setData(Arrays.asList(list));
    }
    public ActionSheetPopup setListner(MyItemClickListener<ItemData> listener){
        this.listener  = listener;
        return  this;
    }
    /**
     * Appends rather than replaces, so two calls with 2 items each leave 4 rows.
     */
    public ActionSheetPopup setData(List< ? extends ItemData> list){

        if (mAdapter!=null){
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        return  this;
    }

    public void dismiss() {
        // Does nothing when the window is not currently showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopup(View root) {
        // Places the window at the bottom of the window that holds root, with no offset.
        mPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
