/*
 * Task list screen with two tabs, each a MissionListPager page, under a themed title bar whose add
 * button opens TaskAddActivity. onCreate inflates the layout, binds the annotated views with
 * ButterKnife, colours the title bar and builds the pager. The tab pages are created from the
 * entities 1 and 2, in the same order as the tab titles.
 */
package com.crm.versionupdateactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.dranevan.PagerSlidingTabStrip;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import java.util.ArrayList;
import java.util.List;

public class MissionListActivity extends FragmentActivity {
    @BindView(R.id.about_back_iv)
    ImageView backIV;

    @BindView(R.id.about_title_tv)
    TextView titleTV;

    @BindView(R.id.about_head_ll)
    LinearLayout titlebgLL;

    @BindView(R.id.title_right_layout)
    LinearLayout titleRightLayout;

    @BindView(R.id.iv_add)
    ImageView ivAdd;

    @OnClick(R.id.about_back_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.title_right_layout)
    void add() {
        // Only the extra task_flag is passed, and startActivity awaits no result.
        Intent intent = new Intent(this, TaskAddActivity.class);
        intent.putExtra("task_flag", "task_add");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission);
        MyApplication.initWindow(this);
        // Binding has to follow setContentView so the views exist; titleTV is used right after.
        ButterKnife.bind(this);

        titleTV.setText("任务");
        changeColor();
        bindViewPager();

        OpenSourceTools sourcetool = new OpenSourceTools();
        // When checkPermission is true only the full-screen dialog is shown.
        if (sourcetool.checkPermission()) {
            sourcetool.showFullScreenDialog(this);
        } else {
            requestData();
        }

    }

    private void requestData() {
    }

    private void changeColor() {

        OtherStatic.ChangeTitleBackImageColor(this, backIV);
        OtherStatic.ChangeTitleBackgroundColor(this, titlebgLL);
        OtherStatic.ChangeTitleTextColor(this, titleTV);

        OtherStatic.ChangeTitleAddImageColor(this, ivAdd);
    }

    List<ItemEntity> list;

    void bindViewPager() {

        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        final PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.black2));
        // The theme colour marks the selected tab's text and the indicator; the other tabs use
        // black2.
        int themcolor = OtherStatic.getThemColor(this);
        pagerSlidingTabStrip.setCurTabTextColor(themcolor);
        pagerSlidingTabStrip.setIndicatorColor(themcolor);

        ModelPagerAdapter adapter = new ModelPagerAdapter(getSupportFragmentManager(),
                getModelPagerManager());

        viewPager.setAdapter(adapter);

        pagerSlidingTabStrip.setViewPager(viewPager);
        initViewPagerEvents(pagerSlidingTabStrip);

    }

    /**
     * PagerManager 包含fragment和title
     */
    private PagerManager getModelPagerManager() {
        String[] titles = {"我的任务", "我分配的任务"};

        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {

            // Tab i gets the integer i+1 as its entity, so "我的任务" gets 1 and "我分配的任务" gets 2;
            // MissionListPager receives that value as its model.
            ItemEntityUtil.create(i + 1)
                    .setModelView(MissionListPager.class)
                    .attach(list);
        }

        // Fragments and titles are paired by position, so the two lists must stay the same length
        // and order.
        return PagerManager.begin()
                .addFragments(list)
                .setTitles(titles);
    }

    private void initViewPagerEvents(PagerSlidingTabStrip pagerSlidingTabStrip) {
        // The listener is set on the tab strip, which was attached to the pager just before this
        // call.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
