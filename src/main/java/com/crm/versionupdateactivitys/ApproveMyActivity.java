/*
 * Two-tab screen whose pages are both MyApproveList instances, titled "待我审批的" and "我已审批的".
 * onCreate binds the header views, colors them, then builds the pager and hooks it to the tab
 * strip. The selected tab's text and the indicator use the theme color, while other tab text uses
 * black2.
 */
package com.crm.versionupdateactivitys;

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
import com.crm.util.OtherStatic;
import com.dranevan.PagerSlidingTabStrip;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import java.util.ArrayList;
import java.util.List;

public class ApproveMyActivity extends FragmentActivity {

    @BindView(R.id.about_back_iv)
    ImageView backIV;
    @BindView(R.id.about_title_tv)
    TextView titleTV;
    @BindView(R.id.about_head_ll)
    LinearLayout titlebgLL;
    /**
     * Filled by getModelPagerManager with one entry per tab; each call replaces it with a new
     * list.
     */
    List<ItemEntity> list;
    @OnClick(R.id.about_back_ll)
    void back() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_approve);
        MyApplication.initWindow(this);
        // Must run before changeColor, which reads the injected header views.
        ButterKnife.bind(this);
        changeColor();
        bindViewPager();
        requestData();
    }

    private void requestData() {

    }
    private void changeColor() {
        OtherStatic.ChangeTitleBackImageColor(this, backIV);
        OtherStatic.ChangeTitleBackgroundColor(this, titlebgLL);
        OtherStatic.ChangeTitleTextColor(this, titleTV);
    }

    void bindViewPager () {
        ViewPager viewPager;
        PagerSlidingTabStrip tabs;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(getResources().getColor(R.color.black2));
        // The theme color is used for both the selected tab's text and the indicator.
        int color = OtherStatic.getThemColor(this);
        tabs.setCurTabTextColor(color);
        tabs.setIndicatorColor(color);

        ModelPagerAdapter adapter = new ModelPagerAdapter(getSupportFragmentManager(),
                getModelPagerManager());

        viewPager.setAdapter(adapter);
        // The tab strip reads its titles and page count from the pager adapter, so the adapter
        // must be set first.
        tabs.setViewPager(viewPager);

        initViewPagerEvents(tabs);
    }

    /**
     * Builds the tab entries in title order: for i = 0, create(1) becomes the first tab "待我审批的",
     * and for i = 1, create(2) becomes "我已审批的".
     */
    private PagerManager getModelPagerManager() {
        String[] titles = {"待我审批的", "我已审批的"};
        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ItemEntityUtil.create(i + 1)
                    .setModelView(MyApproveList.class)
                    .attach(list);
        }
        return PagerManager.begin()
                .addFragments(list)
                .setTitles(titles);
    }
    private void initViewPagerEvents(PagerSlidingTabStrip tabs) {
        // Registered through the tab strip rather than directly on the ViewPager.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
