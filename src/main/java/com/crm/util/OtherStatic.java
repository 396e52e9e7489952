/*
 * Keeps process-wide session and screen state in static fields behind plain getters and setters,
 * so a value set on one screen is what every later screen reads. It also styles views to match a
 * theme number kept in ACache. getThemInt parses the cached value, isDefaultThem treats 0 and 7 as
 * the default theme, and getThemColor and getStatusBarColor map the number to a color resource.
 * The many ChangeHead overloads only fan out to the ChangeTitle helpers, which choose gray icons
 * and title_color text on the default theme and white variants on any other. The remaining helpers
 * build loading and login-timeout dialogs, round bitmap corners, recolor a Snackbar and size a
 * ListView to its rows.
 */
package com.crm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ContactUserBean;
import com.crm.entity.CurrentGsonBean;
import com.crm.entity.CustomerChooseBean;
import com.crm.entity.DiaryCommentBean;
import com.crm.entity.MenuCountBean;
import com.crm.entity.SignBean;
import com.crm.main.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherStatic {
	/**
	 * Starts at 1 and is public, so code that writes the field directly skips setSelected but
	 * still changes what getSelected returns.
	 */
	public static int selected = 1;
	public static CustomerChooseBean.CustomerChoose choose_customer;
	/**
	 * Starts as an empty string rather than null, unlike token and the other private strings,
	 * which stay null until set.
	 */
	public static String session_id = "";
	public static SignBean signbean;
	/**
	 * Both feed lists start empty; the setters swap in a new list reference, so a caller that kept
	 * the earlier list keeps reading the old contents.
	 */
	public static List<CurrentGsonBean.list> dongtai_lt = new ArrayList<CurrentGsonBean.list>();
	public static List<DiaryCommentBean> ping_lt = new ArrayList<DiaryCommentBean>();
	public static boolean auto_login = true;// 自动登陆
	private static String role_id;
	private static int open_source;
	private static String user_name;
	private static String role_name;//人员角色
	private static String department_name;//部门名称
	private static String custom_num;// 客户个数
	private static String log_num;// 日志个数
	private static String business_num;// 商机个数
	/**
	 * Explicitly null, so getPermission returns null until setPermission runs.
	 */
	private static String permission = null;// 权限
	private static MenuCountBean menucount;
	private static String head_url;
	public static String token;
	/**
	 * getChoose_lt returns this same list, so adding to or clearing the returned list changes the
	 * shared selection directly.
	 */
	private static List<ContactUserBean> choose_lt = new ArrayList<ContactUserBean>();// 通讯录选中的
	/**
	 * Comment lists grouped under a string key; the getter hands out the live map, not a copy.
	 */
	private static Map<String,ArrayList<DiaryCommentBean>> map_comment = new HashMap<String,ArrayList<DiaryCommentBean>>();

	public static int getSelected() {
		return selected;
	}

	public static void setSelected(int selected) {
		OtherStatic.selected = selected;
	}

	public static CustomerChooseBean.CustomerChoose getChoose_customer() {
		return choose_customer;
	}

	public static void setChoose_customer(CustomerChooseBean.CustomerChoose choose_customer) {
		OtherStatic.choose_customer = choose_customer;
	}

	public static SignBean getSignbean() {
		return signbean;
	}

	public static void setSignbean(SignBean signbean) {
		OtherStatic.signbean = signbean;
	}

	public static boolean isAuto_login() {
		return auto_login;
	}

	public static void setAuto_login(boolean auto_login) {
		OtherStatic.auto_login = auto_login;
	}

	public static List<DiaryCommentBean> getPing_lt() {
		return ping_lt;
	}

	public static void setPing_lt(List<DiaryCommentBean> ping_lt) {
		OtherStatic.ping_lt = ping_lt;
	}

	public static List<CurrentGsonBean.list> getDongtai_lt() {
		return dongtai_lt;
	}

	public static void setDongtai_lt(List<CurrentGsonBean.list> dongtai_lt) {
		OtherStatic.dongtai_lt = dongtai_lt;
	}

	public static String getSession_id() {
		return session_id;
	}

	public static void setSession_id(String session_id) {
		OtherStatic.session_id = session_id;
	}

	public static String getRole_id() {
		return role_id;
	}

	public static int getOpen_source() {
		return open_source;
	}

	public static void setOpen_source(int open_source) {
		OtherStatic.open_source = open_source;
	}

	public static void setRole_id(String role_id) {
		OtherStatic.role_id = role_id;
	}

	public static String getUser_name() {
		return user_name;
	}

	public static void setUser_name(String user_name) {
		OtherStatic.user_name = user_name;
	}

	public static String getRole_name() {
		return role_name;
	}

	public static void setRole_name(String role_name) {
		OtherStatic.role_name = role_name;
	}

	public static String getDepartment_name() {
		return department_name;
	}

	public static void setDepartment_name(String department_name) {
		OtherStatic.department_name = department_name;
	}

	public static String getCustom_num() {
		return custom_num;
	}

	public static void setCustom_num(String custom_num) {
		OtherStatic.custom_num = custom_num;
	}

	public static String getLog_num() {
		return log_num;
	}

	public static void setLog_num(String log_num) {
		OtherStatic.log_num = log_num;
	}

	public static String getBusiness_num() {
		return business_num;
	}

	public static void setBusiness_num(String business_num) {
		OtherStatic.business_num = business_num;
	}

	public static String getPermission() {
		return permission;
	}

	public static void setPermission(String permission) {
		OtherStatic.permission = permission;
	}

	public static MenuCountBean getMenuCount() {
		return menucount;
	}

	public static void setMenuCount(MenuCountBean menu) {
		OtherStatic.menucount = menu;
	}

	public static String getHead_url() {
		return head_url;
	}

	public static void setHead_url(String head_url) {
		OtherStatic.head_url = head_url;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		OtherStatic.token = token;
	}

	public static List<ContactUserBean> getChoose_lt() {
		return choose_lt;
	}

	public static void setChoose_lt(List<ContactUserBean> choose_lt) {
		OtherStatic.choose_lt = choose_lt;
	}

	public static Map<String, ArrayList<DiaryCommentBean>> getMap_comment() {
		return map_comment;
	}

	public static void setMap_comment(Map<String, ArrayList<DiaryCommentBean>> map_comment) {
		OtherStatic.map_comment = map_comment;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		// Every loading dialog from this entry point uses the black style.
		return createLoadingDialogBlack(context, msg);// 黑色
	}

	/**
	 * Inflates the black loading layout, starts the loading animation on its image, writes msg
	 * into the tip text and wraps the layout in a Dialog styled loading_dialog_black; the dialog
	 * is returned unshown, so the caller must call show() and later dismiss().
	 */
	public static Dialog createLoadingDialogBlack(Context context, String msg) {


		// The inflater uses the application context, while the animation and the Dialog itself are
		// built from the passed context.
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		// Inflated with no parent, so the XML root's layout parameters take effect only once the
		// dialog sets the content view.
		View v = inflater.inflate(R.layout.loading_dialog_black, null);// 得到加载view

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_black_lo);// 加载布局

		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息


		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_black);// 创建自定义样式dialog
		// Back key dismisses it, so work behind the dialog must not depend on it staying on
		// screen.
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout);// 设置布局
		return loadingDialog;
	}

	/**
	 * Returns a builder, not a shown dialog: the caller must call show(); confirm opens
	 * LoginActivity and cancel only closes the dialog.
	 */
	public static android.app.AlertDialog.Builder OutTimeDialog(final Context context) {
		android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(context).setTitle("注意").setMessage("登陆超时，需要重新登陆！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the login screen from the passed context without finishing the
						// current screen or clearing the back stack.
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return ad;
	}

	/**
	 * 修改顶部颜色
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 */
	public static void ChangeHeadColor(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title) {
		// Same result as calling ChangeHeadColor1 with these arguments.
		ChangeHeadColor1(context, mCache, head_ll, back, title);
	}

	/**
	 * 修改顶部颜色
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 * @param xiala
	 *            下拉图标
	 * @param add
	 *            增加图标
	 */
	public static void ChangeHeadColor(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView xiala, ImageView add) {
		// The add icon is styled first; the six-argument overload then styles the dropdown and
		// hands off to ChangeHeadColor1 for background, back icon and title.
		ChangeTitleAddImageColor(context, add);
		ChangeHeadColor(context, mCache, head_ll, back, title, xiala);
	}

	/**
	 * business
	 */
	public static void ChangeHeadColorBusiness(Context context, ACache mCache, LinearLayout head_ll, ImageView menu,
			TextView title, ImageView xiala, ImageView search, ImageView insert) {
		// The menu image is passed in the back position, so via ChangeHeadColorCompact and
		// ChangeHeadColor1 it gets the back-button background while insert and search get their
		// own icons.
		ChangeTitleXLImageColor(context, xiala);
		ChangeHeadColorCompact(context, mCache, head_ll, menu, title, search, insert);
	}

	public static void ChangeHeadColor3(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView xiala) {
		// Identical in effect to the six-argument ChangeHeadColor.
		ChangeHeadColor(context, mCache, head_ll, back, title, xiala);
	}

	/**
	 * 
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 * @param search
	 *            搜索图标
	 * @param add
	 *            增加图标
	 */
	public static void ChangeHeadColorCompact(Context context, ACache mCache, LinearLayout head_ll, ImageView back,
			TextView title, ImageView search, ImageView add) {
		// Insert icon first, then search icon and base header through
		// ChangeHeadColorContactCustomer.
		ChangeTitleAddImageColor(context, add);
		ChangeHeadColorContactCustomer(context, mCache, head_ll, back, title, search);
	}

	/**
	 * 
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 * @param search
	 *            搜索图标
	 */
	public static void ChangeHeadColorContactCustomer(Context context, ACache mCache, LinearLayout head_ll, ImageView back,
			TextView title, ImageView search) {
		// Search icon is set as the image, then the base header styling runs.
		ChangeTitleSearchImageColor(context, search);
		ChangeHeadColor1(context, mCache, head_ll, back, title);
	}

	/**
	 * 
	 * 产品
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 * @param xiala
	 *            下拉图标
	 * @param search
	 *            搜索图标
	 */
	public static void ChangeHeadColorProduct(Context context, ACache mCache, LinearLayout head_ll, ImageView back,
			TextView title, ImageView xiala, ImageView search) {
		// Search icon, then the dropdown-plus-base chain of the six-argument ChangeHeadColor.
		ChangeTitleSearchImageColor(context, search);
		ChangeHeadColor(context, mCache, head_ll, back, title, xiala);
	}

	public static void ChangeHeadColor(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView xiala) {
		// Dropdown arrow as image first, then background, back icon and title.
		ChangeTitleXLImageColor(context, xiala);
		ChangeHeadColor1(context, mCache, head_ll, back, title);
	}

	/**
	 * 
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 */
	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title) {
		// Base of most header chains; each helper calls isDefaultThem on its own, so the theme is
		// re-read from the cache once per view.
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
	}
	/**
	 * 
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param background_ll
	 *            背景
	 * @param back_iv
	 *            返回图标
	 * @param title_tv
	 *            标题
	 */
	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, LinearLayout background_ll, ImageView back_iv, TextView title_tv) {
		// background_ll is colored first and head_ll again through the base overload, so both
		// layouts end up with the same theme background.
		ChangeTitleBackgroundColor(context, background_ll);
		ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
	}

	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView more) {
		// Base header first, then the right-side menu icon.
		ChangeHeadColor1(context, mCache, head_ll, back, title);
		ChangeTitleMoreImageColor(context, more);
	}

	public static void ChangeHeadColor2(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView add) {
		// Same as ChangeHeadColor1 plus the add icon as a background resource.
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
		ChangeTitleAddImageColor(context, add);
	}

	/**
	 * 动态title
	 * @param context
	 * @param mCache
	 * @param head_ll
	 * @param back
	 * @param title
	 * @param myImg
	 */
	public static void ChangeHeadColorDongTai(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			ImageView myImg) {
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
		// The personal icon becomes the black variant on the default theme and the white one
		// otherwise.
		ChangeTitleAddImageColorDongTai(context, myImg);
	}
	/**
	 * mainIndex 动态首页里面
	 * @param context
	 * @param mCache
	 * @param add
	 */
	public static void ChangeHeadColorMainIndex(Context context, ACache mCache,  ImageView add) {
		// Only the add icon changes; no background or text is touched.
		ChangeTitleAddImageColor(context, add);
	}
	/**
	 * Text-only header: cancel, title and sure all get the title text color and no back icon is
	 * styled.
	 */
	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, TextView cancel, TextView title,
			TextView sure) {
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleTextColor(context, cancel);
		ChangeTitleTextColor(context, title);
		ChangeTitleTextColor(context, sure);
	}

	/**
	 * 
	 * 
	 * @param context
	 * @param mCache
	 *            存储对象
	 * @param head_ll
	 *            标题栏（背景色，字+图标颜色）
	 * @param back
	 *            返回图标
	 * @param title
	 *            标题
	 * @param save
	 *            保存文字
	 */
	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			TextView save) {
		// Same as the base header, with the save text colored like the title.
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
		ChangeTitleTextColor(context, save);
	}
	/**
	 * mylegwork签到
	 * @param context
	 * @param mCache
	 * @param head_ll
	 * @param back
	 * @param title
	 * @param save
	 * @param cal
	 */
	public static void ChangeHeadColorMyLegWorkSign(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView title,
			TextView save, ImageView cal) {
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
		ChangeTitleTextColor(context, save);
		// Calendar icon is set as background, black on the default theme, white otherwise.
		OtherStatic.ChangeTitleCalImageColor(context, cal);
	}

	/**
	 * 带取消按钮的头部
	 */
	public static void ChangeHeadColor1(Context context, ACache mCache, LinearLayout head_ll, ImageView back, TextView cancel, TextView title,
			TextView save) {

		// Cancel text first, then the overload that styles background, back icon, title and save
		// text.
		ChangeTitleTextColor(context, cancel);
		ChangeHeadColor1(context, mCache, head_ll, back, title, save);
	}

	/**
	 * 带菜单图标的头部
	 */
	public static void ChangeADEL_Head(Context context, LinearLayout head_ll, ImageView back, TextView title,
			ImageView menu, TextView save) {
		// Takes no ACache; the menu image is set through ChangeTitleMoreImageColor.
		ChangeTitleBackgroundColor(context, head_ll);
		ChangeTitleBackImageColor(context, back);
		ChangeTitleTextColor(context, title);
		ChangeTitleTextColor(context, save);
		ChangeTitleMoreImageColor(context, menu);
	}

	
	
	// 判断默认主题
	public static boolean isDefaultThem(Context context) {
		int them = getThemInt(context);// 获取主题色int

		// 0 and 7 both mean the default theme; every other number, including ones no color mapping
		// lists, takes the non-default branch.
		if (them == 0 || them == 7) {
			return true;
		}
		return false;
	}
	//获取主题色int
	public static int getThemInt(Context context){
		// Reads the cached string on every call; a missing value gives 0, the default theme, while
		// a non-numeric value makes Integer.parseInt throw NumberFormatException into whichever
		// styling call asked.
		String themStr = ACache.get(context).getAsString("a");// 获取主题色
		
		int them = 0;//默认值为0-主题色
		if (themStr != null) {
			them = Integer.parseInt(themStr);
		}
		return them;
	}
	public static void ChangeTextColor(Context context, ACache mCache, TextView title) {

		// Unlike ChangeTitleTextColor, this always uses the theme color itself, even on the
		// default theme.
		title.setTextColor(getThemColor(context));
	}
	public static void ChangeTitleTextColor(Context context, TextView title) {

		if (isDefaultThem(context)) {
			title.setTextColor(context.getResources().getColor(R.color.title_color));
		} else {
			title.setTextColor(context.getResources().getColor(R.color.white));
		}
	}
	/**
	 * A call with exactly one TextView binds to the single-parameter overload above, because Java
	 * prefers it over varargs; both give the same colors, and an empty argument list changes
	 * nothing.
	 */
	public static void ChangeTitleTextColor(Context context, TextView... titles) {

		for (TextView v : titles) {
			if (isDefaultThem(context)) {
				v.setTextColor(context.getResources().getColor(R.color.title_color));
			} else {
				v.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
	/**
	 * Default theme gives a white bar; any other theme fills it with getThemColor.
	 */
	public static void ChangeTitleBackgroundColor(Context context, LinearLayout back_ll) {
		if (isDefaultThem(context)) {
			back_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			back_ll.setBackgroundColor(getThemColor(context));
		}
	}
	
	/**
	 * Sets the background resource, so any image already set as the view's source stays and is
	 * drawn above it.
	 */
	public static void ChangeTitleBackImageColor(Context context, ImageView back) {

		if (isDefaultThem(context)) {
			back.setBackgroundResource(R.drawable.backbtn_gray_def);
		} else {
			back.setBackgroundResource(R.drawable.backbtn_white_def);
		}
	}
	public static void ChangeTitleAddImageColor(Context context, ImageView add) {

		if (isDefaultThem(context)) {
			add.setBackgroundResource(R.drawable.gray_intert);
		} else {
			add.setBackgroundResource(R.drawable.intert);
		}
	}
	/**
	 * Same two drawables as ChangeTitleAddImageColor, but set as the image source rather than the
	 * background.
	 */
	public static void ChangeTitleInsertImageColor(Context context, ImageView add) {
		
		if (isDefaultThem(context)) {
			add.setImageResource(R.drawable.gray_intert);
		} else {
			add.setImageResource(R.drawable.intert);
		}
	}
	
	public static void ChangeTitleAddImageColorDongTai(Context context, ImageView myImg) {

		if (isDefaultThem(context)) {
			myImg.setBackgroundResource(R.drawable.index_my_normal_black);
		} else {
			myImg.setBackgroundResource(R.drawable.index_my_normal_white);
		}
	}
	public static void ChangeTitleCalImageColor(Context context, ImageView cal) {

		if (isDefaultThem(context)) {
			cal.setBackgroundResource(R.drawable.ic_calendarb);
		} else {
			cal.setBackgroundResource(R.drawable.ic_calendarw);
		}
	}
	/**
	 * Dropdown, search and menu icons are set as image source, not background.
	 */
	public static void ChangeTitleXLImageColor(Context context, ImageView xiala) {

		if (isDefaultThem(context)) {
			xiala.setImageResource(R.drawable.gray_xiala);
		} else {
			xiala.setImageResource(R.drawable.xiala);
		}
	}
	public static void ChangeTitleSearchImageColor(Context context, ImageView search) {
		
		if (isDefaultThem(context)) {
			search.setImageResource(R.drawable.gray_search);
		} else {
			search.setImageResource(R.drawable.title_search);
		}
	}
	public static void ChangeTitleMoreImageColor(Context context, ImageView more) {

		if (isDefaultThem(context)) {
			more.setImageResource(R.drawable.gray_menu_right);
		} else {
			more.setImageResource(R.drawable.menu_right);
		}
	}
	
	/**
	 * 获取statusBack的颜色
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarColor(Context context) {

		// Matches getThemColor except for the default theme: 0 or 7 gives gray_holo_dark here but
		// bottom_blue_color there, while 3 gives orange_background in both. Numbers outside 0 to
		// 10 fall through to bottom_blue_color.
		int them = getThemInt(context);// 获取主题色int

		if (them == 0 || them == 7) {// 默认主题
			return context.getResources().getColor(R.color.gray_holo_dark);
		} else if (them == 1) {
			return context.getResources().getColor(R.color.gray_background);
		} else if (them == 2) {
			return context.getResources().getColor(R.color.red_background);
		} else if (them == 3) {
			return context.getResources().getColor(R.color.orange_background);
		} else if (them == 4) {
			return context.getResources().getColor(R.color.yellow_background);
		} else if (them == 5) {
			return context.getResources().getColor(R.color.green_background);
		} else if (them == 6) {
			return context.getResources().getColor(R.color.cyan_background);
		} else if (them == 8) {
			return context.getResources().getColor(R.color.blue_background);
		} else if (them == 9) {
			return context.getResources().getColor(R.color.purple_background);
		} else if (them == 10) {
			return context.getResources().getColor(R.color.pink_background);
		}

		return context.getResources().getColor(R.color.bottom_blue_color);
	}

	/**
	 * 获取主题色
	 * 
	 * @param context
	 * @return
	 */
	public static int getThemColor(Context context) {

		// Default theme and any unlisted number both give bottom_blue_color; 1 to 6 and 8 to 10
		// each map to their own background color.
		int them = getThemInt(context);// 获取主题色int

		if (them == 0 || them == 7) {// 默认主题
			return context.getResources().getColor(R.color.bottom_blue_color);
		} else if (them == 1) {
			return context.getResources().getColor(R.color.gray_background);
		} else if (them == 2) {
			return context.getResources().getColor(R.color.red_background);
		} else if (them == 3) {
			return context.getResources().getColor(R.color.orange_background);
		} else if (them == 4) {
			return context.getResources().getColor(R.color.yellow_background);
		} else if (them == 5) {
			return context.getResources().getColor(R.color.green_background);
		} else if (them == 6) {
			return context.getResources().getColor(R.color.cyan_background);
		} else if (them == 8) {
			return context.getResources().getColor(R.color.blue_background);
		} else if (them == 9) {
			return context.getResources().getColor(R.color.purple_background);
		} else if (them == 10) {
			return context.getResources().getColor(R.color.pink_background);
		}

		return context.getResources().getColor(R.color.bottom_blue_color);
	}

	public static void ChangeHeadColorCustomerPool(Context context, ACache mCache, LinearLayout head_ll, ImageView back,
			TextView title, ImageView search) {

		ChangeHeadColorContactCustomer(context, mCache, head_ll, back, title, search);
	}
	
	public static void ChangeBottomIconColor(Context context, ACache mCache, LinearLayout head_ll, ImageView menu,
			TextView title) {
		// menu must already hold an image drawable, or getDrawable returns null and setColorFilter
		// fails.
		Drawable draw = menu.getDrawable();// 获取图片
		// MULTIPLY scales each pixel by the theme color, so white areas take the theme color and
		// black areas stay black.
		draw.setColorFilter(getThemColor(context), PorterDuff.Mode.MULTIPLY);// 设置颜色
		title.setTextColor(getThemColor(context));// 设置字体颜色
	}
	
	public static int GettitleColor(Context context) {

		// Same value as getThemColor.
		return getThemColor(context);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the source's size; the source is drawn unscaled at the
	 * origin and left as it is.
	 */
	public static Bitmap roundCorners(Bitmap source, float radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// The opaque white rounded rectangle acts only as a mask; its color never shows in the
		// result.
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);// 画一个圆角

		// SRC_IN keeps source pixels only where the mask has alpha, so the corners outside the
		// rounded rectangle stay transparent; radius 0 yields a plain copy.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * 返回默认图标
	 * 
	 * @param con
	 * @return
	 */
	public static Bitmap getloadFaleBitmap(Context con) {
		// BitmapFactory returns null if the head resource cannot be decoded as a bitmap, and that
		// null is passed on to the caller.
		Bitmap bitmapfailed = BitmapFactory.decodeResource(con.getResources(), R.drawable.head);

		return bitmapfailed;
	}
	/**
	 * 修改Snackbar消息文字颜色
	 */
	public static void setSnackbarMessageTextColor(Snackbar snackbar,int color) {
		View sView = snackbar.getView();
		// snackbar_text is the id the design library gives the Snackbar message TextView.
		TextView textView = (TextView) sView.findViewById(R.id.snackbar_text);
		textView.setTextColor(color);
	}
	/**
	 * 动态处理listview高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// A null list or a list with no adapter is left at its current height.
		if (listView == null) {
			return;
		}
	
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
	
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Passing null as convertView inflates a fresh view for every row, so cost grows with
			// the number of rows.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its
			// unconstrained height, not its height at the list's actual width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
	
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers appear only between rows, so there are count minus 1 of them. For example, 3
		// rows of 50 with divider 2 give 150 plus 4, which is 154. An empty adapter gives 0 with
		// no divider term.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// Setting the params asks for a new layout at the fixed height, which is tall enough to
		// show every measured row.
		listView.setLayoutParams(params);
	}
}
