/*
 * Shows approvals in a MyApproveList fragment and lets the user narrow them with two drop-down
 * filters, one for approval kind and one for status. Tapping either filter bar resets the other
 * bar's label, opens a new popup list under a fixed anchor view, and records in type which filter
 * is open. Picking an entry records its index in pos and asks the fragment to reload with an
 * ApproveListFliter built from those two fields, so only one filter applies at a time. Each bar's
 * arrow and label follow the popup state through three animation helpers.
 */
package com.crm.versionupdateactivitys;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.adapter.SelectPopAdapter;
import com.crm.entity.ApproveListFliter;
import com.crm.entity.SelectFlag;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.ArrayList;
import java.util.List;

public class ApproveMyselfActivity extends FragmentActivity {
    @BindView(R.id.about_back_iv)
    ImageView backIV;
    @BindView(R.id.about_title_tv)
    TextView titleTV;
    @BindView(R.id.about_head_ll)
    LinearLayout titlebgLL;
    @BindView(R.id.ll_approve_type)
    LinearLayout ll_approve_type;
    @BindView(R.id.ll_approve_status)
    LinearLayout ll_approve_status;
    @BindView(R.id.iv_kind)
    ImageView iv_kind;
    @BindView(R.id.iv_status)
    ImageView iv_status;
    @BindView(R.id.tv_approve_kind)
    TextView tv_approve_kind;
    @BindView(R.id.tv_approve_status)
    TextView tv_approve_status;

    /**
     * Anchor below which each popup drops down; it is found in changeColor rather than bound.
     */
    private View pop_location_view;
    private Context context;
    private ACache mCache;
    private ListView mApprovePopListView;
    private View mApprovePopView;
    private PopupWindow mApprovePop;
    private Animation kind_anim;
    private SelectPopAdapter mAdapter;
    /**
     * Shared by both filters: showPop clears and refills it each time, and the item click handler
     * reads it again to get the chosen label.
     */
    private List<String> mPopLists = new ArrayList<>();
    /**
     * Index of the last picked entry; it means a kind when type is 0 and a status when type is 1.
     */
    private int pos;
    private SelectFlag fl = null;
    /**
     * Which popup was opened last, 0 for kind and 1 for status; set in showPop and read in
     * SelectRequestMehtod.
     */
    int type;
    MyApproveList fragment;

    @OnClick(R.id.about_back_ll)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_myself_approve);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and it must precede changeColor and init, which use the bound fields.
        ButterKnife.bind(this);
        changeColor();
        init();
        // init runs before the listeners are set, so the fragment exists before any filter tap can
        // reach SelectRequestMehtod.
        initListener();
    }

    private void changeColor() {
        pop_location_view = findViewById(R.id.pop_location_view);
        OtherStatic.ChangeTitleBackImageColor(ApproveMyselfActivity.this, backIV);
        OtherStatic.ChangeTitleBackgroundColor(ApproveMyselfActivity.this, titlebgLL);
        OtherStatic.ChangeTitleTextColor(ApproveMyselfActivity.this, titleTV);
    }

    private void init() {
        tv_approve_kind.setTextColor(tv_approve_status.getResources().getColor(R.color.black));
        tv_approve_status.setTextColor(tv_approve_status.getResources().getColor(R.color.black));
        ItemEntity<MyApproveList> entity = ItemEntityUtil.create(0).setModelView(MyApproveList.class);
        fragment = new MyApproveList();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", entity);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, "MySelf");
        ft.commit();
    }

    private void initListener() {
        ll_approve_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the kind filter resets the status label to its all value and dims the
                // status bar, matching the request, which sends 0 for status whenever a kind is
                // picked.
                tv_approve_status.setText("全部状态");
                popDissmissAnim(iv_status, tv_approve_status);
                showPop(0, iv_kind, tv_approve_kind);
            }
        });
        ll_approve_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_approve_kind.setText("全部审批");
                popDissmissAnim(iv_kind, tv_approve_kind);
                showPop(1, iv_status, tv_approve_status);
            }
        });
    }

    /**
     * Builds a new popup on each call, with six kind entries for index 0 or three status entries
     * for index 1; iv and tv are the arrow and label of the bar that opened it.
     */
    private void showPop(final int index, final ImageView iv, final TextView tv) {
        type = index;
        popShowAnim(iv, tv);
        mApprovePopView = LayoutInflater.from(this).inflate(R.layout.custom_pop1, null);
        mApprovePop = new PopupWindow(mApprovePopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mApprovePop.setAnimationStyle(R.style.animation);
        mApprovePop.setOutsideTouchable(true);
        mApprovePop.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the window on older
        // platform versions, where setOutsideTouchable alone does not.
        mApprovePop.setBackgroundDrawable(new BitmapDrawable());
        mApprovePop.showAsDropDown(pop_location_view, 0, 0);
        // Any dismissal, whether by outside touch, back key or selection, returns the bar to a
        // gray arrow and black text.
        mApprovePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popDissmissAnim(iv, tv);
            }
        });
        mApprovePopListView = (ListView) mApprovePopView.findViewById(R.id.custom_pop_listview);
        mPopLists.clear();
        switch (index) {
            case 0:
                mPopLists.add("全部审批");
                mPopLists.add("普通审批");
                mPopLists.add("请假单");
                mPopLists.add("报销单");
                mPopLists.add("差旅单");
                mPopLists.add("借款单");
                break;
            case 1:
                mPopLists.add("全部状态");
                mPopLists.add("审批中的");
                mPopLists.add("审批完成");
                break;
        }
        mAdapter = new SelectPopAdapter(context, mPopLists);
        mApprovePopListView.setAdapter(mAdapter);
        mApprovePopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissing fires the listener above, which grays the bar; popListSelectAnim runs
                // afterwards and recolors it, so a picked filter stays highlighted while a popup
                // closed without a choice stays gray.
                mApprovePop.dismiss();
                popDissmissAnim(iv, tv);
                pos = i;
                if (index == 0) {
                    tv_approve_kind.setText(mPopLists.get(i).toString());
                    popListSelectAnim(iv_kind, tv_approve_kind);
                } else {
                    tv_approve_status.setText(mPopLists.get(i).toString());
                    popListSelectAnim(iv_status, tv_approve_status);
                }
                SelectRequestMehtod();
            }
        });
    }

    /**
     * Puts pos in the first slot for a kind pick and in the third slot for a status pick, with the
     * second slot always 0. For example, picking the third kind gives ApproveListFliter(2, 0, 0),
     * and picking the second status gives (0, 0, 1).
     */
    private void SelectRequestMehtod() {
        ApproveListFliter approveListFliter = null;
        if (type == 0) {
            approveListFliter = new ApproveListFliter(pos, 0, 0);
        } else {
            approveListFliter = new ApproveListFliter(0, 0, pos);
        }
        fragment.requestApproveList(approveListFliter, true);
    }

    /**
     * Plays the show animation on the arrow, switches to the colored arrow icon, and passes both
     * views with the cache to OtherStatic for recoloring.
     */
    private void popShowAnim(ImageView iv, TextView tv) {
        kind_anim = AnimationUtils.loadAnimation(context, R.anim.approve_select_pop_show_anim);
        iv.startAnimation(kind_anim);
        // setFillAfter keeps the arrow in the animation's final state instead of letting it snap
        // back when the animation ends.
        kind_anim.setFillAfter(true);
        iv.setImageResource(R.drawable.down_back);
        OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, iv, tv);
    }

    /**
     * Plays the dismiss animation but keeps the colored icon and recoloring, which marks the bar
     * as holding an active filter.
     */
    private void popListSelectAnim(ImageView iv, TextView tv) {
        kind_anim = AnimationUtils.loadAnimation(context, R.anim.approve_select_pop_dissmiss_anim);
        iv.startAnimation(kind_anim);
        kind_anim.setFillAfter(true);
        iv.setImageResource(R.drawable.down_back);
        OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, iv, tv);
    }

    /**
     * Returns a bar to idle: dismiss animation, gray arrow icon and black label text.
     */
    private void popDissmissAnim(ImageView iv, TextView tv) {
        kind_anim = AnimationUtils.loadAnimation(context, R.anim.approve_select_pop_dissmiss_anim);
        iv.startAnimation(kind_anim);
        kind_anim.setFillAfter(true);
        iv.setImageResource(R.drawable.down_gray_back);
        tv.setTextColor(tv.getResources().getColor(R.color.black));
    }
}
