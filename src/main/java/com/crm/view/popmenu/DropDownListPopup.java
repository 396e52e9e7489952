/*
 * Drop-down list popup shown under an anchor view; it can also write the chosen item into a title
 * TextView and rotate an arrow ImageView. Builer inflates the layout and creates the window and
 * the list adapter. After that, setData, setListner and bindView supply the rows, the callback and
 * the views, and show displays the list. show turns the arrow from 0 to 180 degrees and every
 * dismissal turns it back, so the two rotations stay paired. Picking a row sets the title,
 * notifies the listener and then dismisses.
 */
package com.crm.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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

public class DropDownListPopup {
    Context con;

  /**
   * Only stores the context; the window and adapter are created later in builder.
   */
  public DropDownListPopup(Context con){
      this.con = con;
  }

    // The title-only row is the package class PopItemData.
    List<String> pop_list;
    PopupWindow customer_title_pop;
    View contact_pop;
    RecyclerView contact_pop_listview;
    RecyclerArrayAdapter<ItemData> mAdapter;
    MyItemClickListener<ItemData> listener;
    View anchor;
    TextView title;
    ImageView arrow;

    /**
     * Use this instead of the bare constructor, because setData calls mAdapter, which only builder
     * creates.
     */
    public static  DropDownListPopup Builer(Context c){
      DropDownListPopup p =   new DropDownListPopup(c);
        return p.builder();
    }

    private DropDownListPopup builder(){
        contact_pop = LayoutInflater.from(con).inflate(R.layout.my_custom_dragdown_popu, null);
        // On a fresh instance customer_title_pop is null, so a call from Builer always takes the
        // else branch.
        if (customer_title_pop != null && customer_title_pop.isShowing()) {
            customer_title_pop.dismiss();
        } else {
            // A window that fills the screen; the focusable and outside-touch settings below let
            // back presses and outside touches close it.
            customer_title_pop = new PopupWindow(contact_pop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            customer_title_pop.setAnimationStyle(R.style.animation);
            customer_title_pop.setOutsideTouchable(true);
            customer_title_pop.setFocusable(true);
            customer_title_pop.setBackgroundDrawable(new BitmapDrawable());

            contact_pop_listview = (RecyclerView) contact_pop.findViewById(R.id.custom_pop_listview);
            initRecycleView();
        }
        // A click that reaches the inflated root rather than a row closes the popup.
        contact_pop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        customer_title_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way of closing the popup (row pick, root click, outside touch or
                // dismiss) and rotates the arrow from 180 back to 0.
                if (arrow!=null)
                    showAnimation(arrow,180,0);
            }
        });
        return  this;
    }

    // 箭头动画
    public void showAnimation(View mView, int startDegress,int degrees) {
        // 更新箭头方向
        float pivotX = mView.getWidth() / 2f;
        // The pivot is the view's centre; a view not yet laid out has size 0, which puts the pivot
        // at its corner.
        float pivotY = mView.getHeight() / 2f;
        // 设置旋转动画
        RotateAnimation animation = new RotateAnimation(startDegress, degrees,pivotX,pivotY);
        // Takes 500 ms; fillAfter keeps the final angle, so the arrow stays at 180 while the list
        // is open.
        animation.setDuration(500);
        animation.setFillAfter(true);
        // 设置动画
        mView.startAnimation(animation);
    }

    private void initRecycleView() {
        contact_pop_listview.setLayoutManager(new LinearLayoutManager(con));
        // A 1-pixel gray divider with 8dp padding on each side, converted to pixels.
        contact_pop_listview.addItemDecoration(new DividerDecoration(Color.GRAY, 1, ScreenUtils.dip2px(con, 8), ScreenUtils.dip2px(con, 8)));
        contact_pop_listview.setAdapter(mAdapter = new RecyclerArrayAdapter<ItemData>(con) {
            @Override public BaseViewHolder<ItemData> OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyVH(parent);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                ItemData action = mAdapter.getItem(position);
                // When a title view is bound, it shows the chosen row's text.
                if (title!=null)
                    title.setText(action.getTitle());
                // The row index is passed as both the position and the viewType argument.
                if (listener!=null)
                    listener.onItemViewClick(contact_pop_listview,action,position,position);
                dismiss();
            }
        });
    }
    private class MyVH extends BaseViewHolder<ItemData> {
        TextView content;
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
     * Wraps each string in a PopItemData row.
     */
    public DropDownListPopup  setData(String... list){
        List< ItemData> li=new ArrayList<>();
        for (String s : list) {
            li.add(new PopItemData(s));
        }
        return  setData(li);
    }
    public DropDownListPopup   setData(ItemData... list){
        return  setData(Arrays.asList(list));
    }
    public DropDownListPopup  setListner(MyItemClickListener<ItemData> listener){
        this.listener  = listener;
        return  this;
    }
    public DropDownListPopup  setData(List< ? extends ItemData> list){
          // Clears the adapter first, so it replaces the rows: after 5 rows, setData with 3 items
          // leaves 3.
          mAdapter.clear();
          mAdapter.addAll(list);
          mAdapter.notifyDataSetChanged();
        return  this;
    }

    /**
     * Stores the anchor for show, plus the title and arrow views; the title and arrow are
     * null-checked wherever they are used.
     */
    public DropDownListPopup bindView(View root,TextView title,ImageView arrow){
        this.title = title;
        this.anchor = root;
        this.arrow = arrow;
        return  this;
    }
    public void show(){

        // Opens directly below the anchor saved by bindView.
        if (customer_title_pop!=null)
        customer_title_pop.showAsDropDown(anchor);
        // Rotates the arrow from 0 to 180 degrees; the dismiss listener rotates it back.
        if (arrow!=null)
            showAnimation(arrow,0,180);
    }

    public void dismiss() {
        if (customer_title_pop != null) {
            customer_title_pop.dismiss();
        }
    }
}
