/*
 * Shows reminders in a two-tab pager whose pages both use TimeUnWakeFragment2 and differ only by
 * index. The header and tab colours come from the current theme colour. They are repainted
 * whenever EventBus delivers a ChengeThemColor event, which requires the registration made in
 * onCreate and removed in onDestroy. The add button opens TimeWakeCreateActivity for a result, and
 * a RESULT_OK return refreshes the fragment at page index 1.
 */
package com.crm.main.newactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.eventbus.ChengeThemColor;
import com.crm.fragment.TimeUnWakeFragment2;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.dranevan.PagerSlidingTabStrip;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import java.util.ArrayList;
import java.util.List;

public class TimeWakeActivity extends FragmentActivity implements View.OnClickListener {
	ModelPagerAdapter adapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ACache mCache;
	private FragmentManager fm;
	private Context context;
	private LinearLayout waketime_head_ll;
	private LinearLayout waketime_back_ll;
	private LinearLayout waketime_add_ll;
	private TextView wake_title;
	private ImageView wake_back_iv;
	private ImageView wake_add_iv;
	List<ItemEntity> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timewake);
		MyApplication.initWindow(TimeWakeActivity.this);
        setTheme(R.style.ActionSheetStyleIOS7);
        // Registration lets EventBus call onEventMainThread. It must be matched by the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        context = TimeWakeActivity.this;
		mCache = ACache.get(context);
		fm = getSupportFragmentManager();
		OpenSourceTools sourcetool = new OpenSourceTools();
		// The full-screen dialog opens only when checkPermission returns true.
		if(sourcetool.checkPermission()){
			sourcetool.showFullScreenDialog(TimeWakeActivity.this);
		}
		initViews();
		initListener();
	}
	
	private void initViews() {
		waketime_head_ll = (LinearLayout) findViewById(R.id.timewake_head_ll);
		waketime_back_ll = (LinearLayout) findViewById(R.id.timewake_back_ll);
		waketime_add_ll = (LinearLayout) findViewById(R.id.timewake_add_ll);
		wake_title = (TextView) findViewById(R.id.timewake_title_tv);
		wake_back_iv = (ImageView) findViewById(R.id.wake_back_iv);
		wake_add_iv = (ImageView) findViewById(R.id.timewake_add_iv);
		OtherStatic.ChangeHeadColor2(context, mCache, waketime_head_ll,wake_back_iv, wake_title, wake_add_iv);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Inactive tabs use black2, while the active tab text and the indicator use the theme
		// colour; onEventMainThread repeats these three calls.
		pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.black2));
		int color = OtherStatic.getThemColor(this);
		pagerSlidingTabStrip.setCurTabTextColor(color);
		pagerSlidingTabStrip.setIndicatorColor(color);
		adapter = new ModelPagerAdapter(getSupportFragmentManager(), getModelPagerManager());
		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
		initEvents();
	}
	private PagerManager getModelPagerManager() {
		
		// The two titles, "reminded" and "pending", label pages 0 and 1 in that order, and their
		// count sets the number of pages.
		String[] titles = {"已提醒", "待提醒"};
		list = new ArrayList<ItemEntity>();
		for(int i=0; i<titles.length; i++){
			// Each index gets its own entity with the same fragment class, so the pages share
			// their fragment type.
			ItemEntityUtil.create(i)
			.setModelView(TimeUnWakeFragment2.class)
			.attach(list);
		}
		
		return PagerManager
			.begin()
			.addFragments(list)
			.setTitles(titles);
	}
	 /**
	  * EventBus calls this on the main thread, so the header views and tab strip can be updated
	  * directly. The window setup is also rerun for the new colour.
	  */
	 public void onEventMainThread(ChengeThemColor event) {
		OtherStatic.ChangeHeadColor2(context, mCache, waketime_head_ll,wake_back_iv, wake_title, wake_add_iv);
		pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.black2));
		pagerSlidingTabStrip.setCurTabTextColor(event.getThmeColor());
		pagerSlidingTabStrip.setIndicatorColor(event.getThmeColor());
		 MyApplication.initWindow(TimeWakeActivity.this);
	}
	private void initListener() {
		waketime_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		waketime_add_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimeWakeActivity.this, TimeWakeCreateActivity.class);
				// The result arrives in onActivityResult, which checks only resultCode and not
				// this request code.
				startActivityForResult(intent, 1);
			}
		});
	}
	private void initEvents() {
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// The refresh runs only when the pager has both pages. It takes the fragment at index
			// 1 and asks it to reload its adapter.
			if(adapter.getCount() == 2){
				TimeUnWakeFragment2 fragment = (TimeUnWakeFragment2)
						adapter.getItem(1);
					    fragment.upDataAdapter();
			}
		}
	}
	 @Override
	protected void onDestroy() {
		 // Unregistering before super.onDestroy stops further theme events from reaching this
		 // destroyed activity.
		 EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
