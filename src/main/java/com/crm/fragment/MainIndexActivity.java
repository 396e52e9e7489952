/*
 * Runs the app's main screen: a bottom bar of five tabs, each showing one lazily created fragment
 * in R.id.content, plus a quick-action popup menu and the exit and logout handling. onCreate
 * restores the session id, binds and starts MyCrmService, reads stored permissions, wires the tab
 * views and opens tab 0. setTabSelection drives both the bar (resetImg) and the fragments
 * (hideFragments, then add or show). Theme changes arrive through the "chengTitle" broadcast or a
 * ChengeThemColor event and reach the open fragments through initThem. Logout arrives through the
 * LOGOUT broadcast or a "crm.logout" string event, and both finish the activity.
 */
package com.crm.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.eventbus.ChengeThemColor;
import com.crm.main.NewLogActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.InvitateFriendActivity;
import com.crm.main.newactivitys.TimeWakeCreateActivity;
import com.crm.main.newactivitys.VisitCustom;
import com.crm.service.MyCrmService;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.crm.versionupdateactivitys.ApproveActivity;
import com.crm.view.popmenu.MyItemClickListener;
import com.crm.view.popmenu.PopMenu2;
import com.crm.view.popmenu.PopMenuItem;
import com.loveplusplus.update.UpdateChecker;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class MainIndexActivity extends AppCompatActivity implements DynamicItem_All.OnFragmentInteractionListener,View.OnClickListener, BackHandledInterface {
	private Fragment mDynamicIndexFragment;
	private MessageFragmentNew mMessagesFragment;
	private CrmIndexFragment mCrmFragment;
	private OfficeIndexFragment2 mOfficeFragment;
	private MyIndexFragment mMyFragment;
	private LinearLayout dynamic_ll, message_ll, crm_ll, office_ll, my_ll;
	private ImageView dynamic_img, message_img, crm_img, office_img, my_img;
	private TextView tv_dynamic, tv_message, tv_crm, tv_office, tv_my;
	private FragmentManager fragmentManager;
	private LinearLayout quickbtn_ll;
	public String session_id;
	public String head_url;
	public static Context con = null;
	/**
	 * Only stored and returned through getOther_child_frag and setOther_child_frag; nothing in
	 * this class reads it otherwise.
	 */
	private Fragment other_child_frag = null;
	private mBroadcast caset;
	private LogOutBroadCastReceiver logoutcast;
	/**
	 * Set once the binding made in onCreate connects, and reset to null on disconnect, so it stays
	 * null until then.
	 */
	private MyCrmService service = null;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				// If the binder is not a MyCrmService.DataBinder, the cast fails, the exception is
				// printed and service stays null.
				service = ((MyCrmService.DataBinder) binder).getService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private MoreWindow mMoreWindow;
	/**
	 * Set to this in onCreate; onMenuClick uses it as the context for every Intent and Toast.
	 */
	public MainIndexActivity mainActivity;
	/**
	 * Defaults to an empty string, so the contains checks in onMenuClick fail unless a stored
	 * value is read in init.
	 */
	private String permission = "";
	private int admin;
	private String str;
	/**
	 * Remembers the last tab chosen through onClick, so a theme change can redraw the bar for that
	 * same tab.
	 */
	int currindex = 0;
	/**
	 * Action string for the logout broadcast; LogOutBroadCastReceiver is registered only for this
	 * action.
	 */
	public static final String LOGOUT = "com.crm.main.newactivitys.MainIndexActivity";
	private ACache mCache;
	public static int screenWidth;// 屏幕宽度
	public static int screenHeight;// 屏幕高度
	/**
	 * Filled by fragments through setSelectedFragment; while it is non-null, onBackPressed pops
	 * the back stack instead of offering to exit.
	 */
	private BackHandledFragment selectedFragment;
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
	 * Snackbar.
	 */
	private long exitTime = 0;
	public static int update_tip_type = 0;


	@Override
	protected void onSaveInstanceState(Bundle outState) {// 意外回调
		// 重写该方法，目的是保存一些必要的数据。
		super.onSaveInstanceState(outState);
		// Only session_id is kept; onCreate reads it back under the same key after the activity is
		// recreated.
		outState.putString("session_id", session_id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built again below, so the saved fragments are not restored under them.
		super.onCreate(null);
		if (savedInstanceState == null) {
			System.out.println("首次创建！");
		} else {
			session_id = OtherStatic.getSession_id();
			// The value from the bundle replaces what OtherStatic held, and is written both to
			// OtherStatic and to this field.
			String string = savedInstanceState.getString("session_id");
			OtherStatic.setSession_id(string);
			session_id = string;
			mCache = ACache.get(this);
			// 还原数据，数据在 savedInstanceState 中！
			System.out.println("重新回来！" + mCache);
		}
		setContentView(R.layout.activity_main_index_new);
		MyApplication.initWindow(MainIndexActivity.this);
		mCache = ACache.get(this);
		Intent intent = new Intent();
		intent.setClass(this, MyCrmService.class);
		// BIND_AUTO_CREATE creates the service if needed, and conn receives it asynchronously, so
		// service is still null right after this call.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);// 第一个参数Intent；第二个参数ServiceConnection
		MyApplication.initWindow(MainIndexActivity.this);
		// 注意这行代码，注册事件总线
		EventBus.getDefault().register(this);
		// init must run before the tab menu is used because it sets con, permission, admin and
		// openSourceTools. findViewById must run before initListener and setTabSelection, which
		// touch the tab views.
		init();
		findViewById();
		initListener();
		mainActivity = this;
		// Must be assigned before setTabSelection, which opens its transaction on this manager.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
		caset = new mBroadcast();
		logoutcast = new LogOutBroadCastReceiver();
		// Both receivers are unregistered in onDestroy, matching this registration.
		registerReceiver(logoutcast, new IntentFilter(LOGOUT));
		registerReceiver(caset, new IntentFilter("chengTitle"));
		// 自动更新
		UpdateChecker.checkForDialog(MainIndexActivity.this,
				Urls.UPDARA_URL);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);// 必须要调用这句，否则获取的一直是最初的intent
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		XGPushManager.onActivityStarted(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void init() {
		con = this;
		Intent intent = new Intent(this, MyCrmService.class);
		// Started as well as bound, so the service is not tied only to this binding.
		startService(intent);
		// 60 dp in pixels for the current screen; at density 2.0 that is (int)(120 + 0.5) = 120.
		autoRefreshHeight= dip2px(this, 60f);
		head_url = PreferencesUtils.getString(getApplicationContext(), "head_url");
		// The session id is taken from OtherStatic only when a non-empty head_url was stored;
		// otherwise session_id keeps whatever onCreate restored, or null.
		if (!(head_url == null || head_url.equals(""))) {
			session_id = OtherStatic.getSession_id();
		}
		openSourceTools = new OpenSourceTools();
		permission = PreferencesUtils.getString(con, "permission", "");
		admin = PreferencesUtils.getInt(con, "admin");
	}

	private OpenSourceTools openSourceTools;
	private void findViewById() {
		dynamic_ll = (LinearLayout) findViewById(R.id.dynamic_ll);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		crm_ll = (LinearLayout) findViewById(R.id.crm_ll);
		office_ll = (LinearLayout) findViewById(R.id.office_ll);
		my_ll = (LinearLayout) findViewById(R.id.my_ll);
		dynamic_img = (ImageView) findViewById(R.id.dynamic_img);
		message_img = (ImageView) findViewById(R.id.message_img);
		crm_img = (ImageView) findViewById(R.id.crm_img);
		office_img = (ImageView) findViewById(R.id.office_img);
		my_img = (ImageView) findViewById(R.id.my_img);
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_crm = (TextView) findViewById(R.id.tv_crm);
		tv_office = (TextView) findViewById(R.id.tv_office);
		tv_my = (TextView) findViewById(R.id.tv_my);
		OtherStatic.getThemColor(this);// 获取当前色系
	}

	private void initListener() {
		dynamic_ll.setOnClickListener(this);
		message_ll.setOnClickListener(this);
		crm_ll.setOnClickListener(this);
		office_ll.setOnClickListener(this);
		my_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dynamic_ll:
			currindex = 0;

			setTabSelection(0);

			break;
		case R.id.message_ll:
			currindex = 1;

			setTabSelection(1);
			break;
		case R.id.crm_ll:
			currindex = 2;

			setTabSelection(2);
			break;
		case R.id.office_ll:
			currindex = 3;

			setTabSelection(3);
			break;
		case R.id.my_ll:
			currindex = 4;
			setTabSelection(4);
			break;

		default:
			break;
		}
	}
	PopMenu2 p2;
	/**
	 * The PopMenu2 is built on the first call and reused afterwards, so the items and the listener
	 * are set only once.
	 */
	public void showMoreWindow(final View parent) {
		if(p2 == null){
			p2 =new PopMenu2.Builder().attachToActivity(MainIndexActivity.this).addMenuItem(
					new PopMenuItem(1,"外勤签到",getResources().getDrawable(R.drawable.quick_sign_icon)))
			.addMenuItem(new PopMenuItem(2,"发审批",getResources().getDrawable(R.drawable.quickbtn_approve)))
					.addMenuItem(new PopMenuItem(3,"新建客户",getResources().getDrawable(R.drawable.quickbtn_customer)))
					.addMenuItem(new PopMenuItem(4,"写日志",getResources().getDrawable(R.drawable.quickbtn_log)))
					.addMenuItem(new PopMenuItem(5,"定时提醒",getResources().getDrawable(R.drawable.quickbtn_timewake)))
					.addMenuItem(new PopMenuItem(6,"邀请好友",getResources().getDrawable(R.drawable.quickbtn_invite)))
					.setOnItemClickListener(new MyItemClickListener<PopMenuItem>(){
						@Override
						public void onItemViewClick(View v, PopMenuItem actionData, int index, int custometype) {
							// onMenuClick switches on cases 1 to 6, the same numbers given to the
							// items above.
							onMenuClick(actionData.getPosition());
						}
					}).build();
		}
	p2.show();
	}
	/**
	 * Items 1, 2 and 5 first ask openSourceTools.checkPermission(); when it returns true a dialog
	 * is shown instead of the screen. Items 2 and 3 also need admin == 1 or a matching word in the
	 * permission string, or else a Toast is shown. Items 4 and 6 open their screens directly.
	 */
	private void onMenuClick(int position) {
		switch (position){
			case 1:// 外勤签到
                Intent intent1 = new Intent();
                intent1.setClass(mainActivity, VisitCustom.class);
                if (openSourceTools.checkPermission())
                    openSourceTools.showWindowDialog(mainActivity);
                else
                    mainActivity.startActivity(intent1);
				break;
			case 2:// 发审批
				Intent intent = new Intent(mainActivity, ApproveActivity.class);
                if (openSourceTools.checkPermission())
                    openSourceTools.showWindowDialog(mainActivity);
                else {
                    // Example: with admin 0 and permission "customer,examine", contains("examine")
                    // is true, so ApproveActivity starts.
                    if ((admin == 1 || permission.contains("examine")))
                        mainActivity.startActivity(intent);
                    else
                        Toast.makeText(mainActivity, "抱歉，您没有相应权限。", Toast.LENGTH_SHORT).show();
                }
				break;
			case 3:// 新建客户
				Log.d("CheckAdminPermission",String.valueOf(admin) + " + " + permission);
				//认证，过了才可以用
				if ((admin == 1 || permission.contains("customer"))) {
					Intent intent2 = new Intent();
					CurrentBean b = new CurrentBean();
					b.setType(3);
					Bundle bundle = new Bundle();
					// CustomerContactAddActivity receives a CurrentBean of type 3 under the key
					// "b".
					bundle.putSerializable("b", b);
					intent2.putExtras(bundle);
					intent2.setClass(mainActivity, CustomerContactAddActivity.class);
					mainActivity.startActivity(intent2);
				}else {// 没有相应权限
					Toast.makeText(mainActivity, "抱歉，您没有相应权限。", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:// 写日志
				Intent intent3 = new Intent(mainActivity, NewLogActivity.class);
				// The "quickAdd" extra set to "qadd" marks that NewLogActivity was opened from the
				// quick menu.
				intent3.putExtra("quickAdd", "qadd");
				mainActivity.startActivity(intent3);
				break;
			case 5:// 定时提醒
                Intent intent4 = new Intent();
                intent4.setClass(mainActivity, TimeWakeCreateActivity.class);
                if (openSourceTools.checkPermission())
                    openSourceTools.showWindowDialog(mainActivity);
                else
                    mainActivity.startActivity(intent4);
				break;
			case 6:// 邀请好友
				Intent intent5 = new Intent();
				intent5.setClass(mainActivity, InvitateFriendActivity.class);
				mainActivity.startActivity(intent5);
				break;
			default:
				break;
		}
	}

	/**
	 * Keeps at most one tab fragment visible: the bar is redrawn, every fragment created so far is
	 * hidden, then the chosen one is added on its first visit or shown again. Fragments are hidden
	 * rather than removed, so each keeps its state between tab switches. An index outside 0 to 4
	 * hides them all, shows none, and leaves every icon in its normal state.
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚ier他状态
		resetImg(index);
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			/**
			 * 根据是否开启总能查询，判断使用哪个动态页面
			 */
             OtherStatic.getOpen_source();
             int open_source = 0;
			// Created only on the first visit. Later calls find the field set and only show it, so
			// the choice between the two fragment classes is made once.
			if (mDynamicIndexFragment == null) {
                if (open_source == 0) {
                    mDynamicIndexFragment = new DragTopFragment();
                }else
                    mDynamicIndexFragment = new DynamicIndexFragment();

				// 之前没有添加过，也就是第一次进行，那么需要在之前创见一个Fragment，并且添加到FragmentTransaction中
				transaction.add(R.id.content, mDynamicIndexFragment);
			} else {
				// 之前添加过，也就是再次显示切换回来，直接show
				transaction.show(mDynamicIndexFragment);
			}

			break;
		case 1:
			if (mMessagesFragment == null) {
				mMessagesFragment = new MessageFragmentNew();
				transaction.add(R.id.content, mMessagesFragment);
			} else {
				transaction.show(mMessagesFragment);
			}
			break;
		case 2:
			if (mCrmFragment == null) {
				mCrmFragment = new CrmIndexFragment();
				transaction.add(R.id.content, mCrmFragment);
			} else {
				transaction.show(mCrmFragment);
			}
			break;
		case 3:
			if (mOfficeFragment == null) {
				mOfficeFragment = new OfficeIndexFragment2();
				transaction.add(R.id.content, mOfficeFragment);
			} else {
				transaction.show(mOfficeFragment);
			}
			break;
		case 4:
			if (mMyFragment == null) {
				mMyFragment = new MyIndexFragment();
				transaction.add(R.id.content, mMyFragment);
			} else {
				transaction.show(mMyFragment);
			}
			break;
		default:
			break;
		}
		// Hide, add and show all go into this one transaction, so the switch is applied together
		// when the commit runs.
		transaction.commit();
	}

	/**
	 * Skips fields that are still null, since those fragments were never added to the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mDynamicIndexFragment != null) {
			transaction.hide(mDynamicIndexFragment);
		}
		if (mMessagesFragment != null) {
			transaction.hide(mMessagesFragment);
		}
		if (mCrmFragment != null) {
			transaction.hide(mCrmFragment);
		}
		if (mOfficeFragment != null) {
			transaction.hide(mOfficeFragment);
		}
		if (mMyFragment != null) {
			transaction.hide(mMyFragment);
		}
	}

	/**
	 * First puts all five tabs in their normal state (filters cleared, normal icons, black text),
	 * then marks only the tab at index with its pushed icon and white text. The filter clearing is
	 * wrapped in try because a drawable can be missing, and a failure there must not stop the
	 * reset below.
	 */
	private void resetImg(int index) {
		try {
			dynamic_img.getDrawable().clearColorFilter();
			message_img.getDrawable().clearColorFilter();
			crm_img.getDrawable().clearColorFilter();
			office_img.getDrawable().clearColorFilter();
			my_img.getDrawable().clearColorFilter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dynamic_img.setImageResource(R.drawable.index_dynamic_normal);
		message_img.setImageResource(R.drawable.index_message_normal);
		crm_img.setImageResource(R.drawable.index_crm_normal);
		office_img.setImageResource(R.drawable.index_office_normal);
		my_img.setImageResource(R.drawable.index_my_normal);
		tv_dynamic.setTextColor(tv_dynamic.getResources().getColor(
				R.color.black));
		tv_message.setTextColor(tv_message.getResources().getColor(
				R.color.black));
		tv_crm.setTextColor(tv_crm.getResources().getColor(R.color.black));
		tv_office.setTextColor(tv_office.getResources()
				.getColor(R.color.black));
		tv_my.setTextColor(tv_my.getResources().getColor(R.color.black));

		switch (index) {
		case 0:
			dynamic_img.setImageResource(R.drawable.index_dynamic_push);
			// White is set before ChangeBottomIconColor, which receives the same image and text
			// views together with mCache.
			tv_dynamic.setTextColor(getResources().getColor(R.color.white));
			OtherStatic.ChangeBottomIconColor(this.getApplicationContext(),
					mCache, null, dynamic_img, tv_dynamic);
			break;
		case 1:
			message_img.setImageResource(R.drawable.index_message_push);
			tv_message.setTextColor(getResources().getColor(R.color.white));
			OtherStatic.ChangeBottomIconColor(this.getApplicationContext(),
					mCache, null, message_img, tv_message);
			break;
		case 2:
			crm_img.setImageResource(R.drawable.index_crm_push);
			tv_crm.setTextColor(getResources().getColor(R.color.white));
			OtherStatic.ChangeBottomIconColor(this.getApplicationContext(),
					mCache, null, crm_img, tv_crm);
			break;
		case 3:
			office_img.setImageResource(R.drawable.index_office_push);
			tv_office.setTextColor(getResources().getColor(R.color.white));
			OtherStatic.ChangeBottomIconColor(this.getApplicationContext(),
					mCache, null, office_img, tv_office);
			break;
		case 4:
			my_img.setImageResource(R.drawable.index_my_push);
			tv_my.setTextColor(getResources().getColor(R.color.white));
			OtherStatic.ChangeBottomIconColor(this.getApplicationContext(),
					mCache, null, my_img, tv_my);
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * 获取屏幕宽高
	 *
	 */
	private void getWidthHeight() {
		// 当前activity的窗口信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in static fields in raw pixels, taken from the default display's metrics.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * EventBus calls this on the main thread for each ChengeThemColor event. It reloads the theme
	 * colours, refreshes the fragments' headers through initThem, and redraws the bar for
	 * currindex.
	 */
	public void onEventMainThread(ChengeThemColor event) {
		OtherStatic.getThemColor(this);// 获取当前色系
		this.initThem();
		resetImg(currindex);
		resetImg(currindex);
	}

	@Override
	protected void onDestroy() {
		// Removes the receivers and the EventBus registration made in onCreate, so no callback
		// reaches a destroyed activity.
		this.unregisterReceiver(caset);
		this.unregisterReceiver(logoutcast);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Registered for the "chengTitle" action; each broadcast reapplies the theme to the window and
	 * to the open fragments.
	 */
	private class mBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MainIndexActivity.this.initThem();

		}

	}
	public static int autoRefreshHeight;
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; 60 dp at density 1.5 gives
	 * (int)(90 + 0.5) = 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onFragmentInteraction(String id) {

	}

	/**
	 * Each fragment call sits in its own try block, so a failure in one still lets the rest
	 * update. Fragments that have not been created yet are skipped.
	 */
	private void initThem() {
		MyApplication.initWindow(MainIndexActivity.this);
		if (mCrmFragment != null) {

			try {
				mCrmFragment.exchengeTitle();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		if (mOfficeFragment != null) {

			try {
				mOfficeFragment.exchengeTitle();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		if (mMyFragment != null) {

			try {
				mMyFragment.exchengeTitle();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		if (mDynamicIndexFragment != null) {

		}
		if (mMessagesFragment != null) {
			try {
				mMessagesFragment.ChangeHeadColor();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// A registered BackHandledFragment takes the first back press, which pops one back-stack
		// entry and clears the field; the next press goes to exitMain.
		if(selectedFragment!=null){
			getSupportFragmentManager().popBackStack();
			selectedFragment = null;
		}else{
			exitMain();
		}
	}

	private void exitMain() {
		// Two presses within 2000 ms exit. Example: a press at t=10000 shows the Snackbar and
		// stores 10000; a press at t=11500 gives a gap of 1500, so the app exits; a press at
		// t=12500 gives 2500, so the Snackbar appears again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Snackbar snackbar = Snackbar.make(dynamic_ll,"再按一次退出程序",Snackbar.LENGTH_SHORT);
			// The Snackbar's message view is found through the support design id snackbar_text and
			// its text is set to white.
			setSnackbarMessageTextColor(snackbar,Color.parseColor("#FFFFFF"));
			snackbar.setAction("立即退出", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.getInstance().exit();
				}
			});
			snackbar.show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit();
		}
	}
	private void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
		View view = snackbar.getView();
		((TextView) view.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(color);
	}
	public Fragment getOther_child_frag() {
		return other_child_frag;
	}

	public void setOther_child_frag(Fragment other_child_frag) {
		this.other_child_frag = other_child_frag;
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	// Called when a String event is posted on the event bus
	public void onEventMainThread(String msg) {
		// Any other string event is ignored. On "crm.logout" the push registration is removed, the
		// app closes every screen except the login screen, and this activity finishes.
		if (msg.equals("crm.logout")) {
			Toast.makeText(this, "登陆超时！", Toast.LENGTH_SHORT).show();
			MyApplication.UnregistXGPush(this);
			MyApplication.getInstance().exitexceptLoginActivity(this);// 退出当前用户，清除永久缓存
			finish();
		}
	}


	/**
	 * Registered only for LOGOUT in onCreate; on that action it closes this activity.
	 */
	public class LogOutBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@closemainonbroadcastrecever");
			if (intent.getAction().equals(MainIndexActivity.LOGOUT)) {
				finish();
			}
		}
	}
}
