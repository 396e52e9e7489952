/*
 * Shows one task's details fetched from the server, and lets the user edit or delete it or add a
 * progress log that also sets a new status. onCreate shows a loading dialog, builds the views and
 * listeners, then initData reads the TaskEntity extra and calls request. Every server reply
 * arrives in RequestSuccess: code 1 fills the header, the log list and the person tabs; code 2
 * (log saved) reloads; code 3 (deleted) closes the screen. The popups and the module click read
 * fields that only a detail reply fills: task_info_json, status1, radio_status and the module
 * fields. The activity is registered with EventBus between onCreate and onDestroy.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.TaskDetailProgressAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.TaskDetailProgressEnity;
import com.crm.entity.TaskEntity;
import com.crm.entity.ViewPermission;
import com.crm.eventbus.UpdateDataEvent;
import com.crm.fragment.dummy.TaskPersonViewItem;
import com.crm.main.newactivitys.CustomerContactDetailActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.ProductDetailsActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.crm.view.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本任务详情Activity
 */
public class TaskDetailNewActivity extends FragmentActivity implements
		HttpUtils.RequestCallback {
	private Context context;
	private TextView aboutperson_count_tv, duedata_tv, status_tv;
	private LinearLayout module_ll;
	private TextView moudle_tv;
	ImageView moudle_which_iv;
	private TextView description_tv, subject;
	ImageView priority_iv;
	private Dialog loadingDialog;
	private ACache mCache;

	private ImageView taskdetail_back_iv, taskdetail_alter_iv;
	private TextView taskdetail_title_tv;
	private LinearLayout task_add_progress_log;
	private LinearLayout taskdetail_back_ll, taskdetail_alter_ll,
			taskdetail_head_ll;
	private TaskDetailProgressAdapter proAdapter;
	/**
	 * This is the same list object handed to the adapter. RequestSuccess clears and refills it in
	 * place and then calls notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<TaskDetailProgressEnity.ProgressData.TaskLog> plist = new ArrayList<TaskDetailProgressEnity.ProgressData.TaskLog>();
	/**
	 * Holds the role_list people from the latest detail reply. It is cleared and refilled on each
	 * load, then rebuilt into header tabs by initTabs.
	 */
	private List<TaskDetailProgressEnity.ProgressData.AboutPerson> personlist = new ArrayList<TaskDetailProgressEnity.ProgressData.AboutPerson>();

	private ListView taskDetailListView;
	private PopupWindow alertPop; // 修改或删除弹出框
	private View alertView; // 修改或删除弹出框的View

	/**
	 * Comes from the TaskEntity extra. A value of 1 from getView, getEdit or getDelete allows that
	 * action; any other value hides or refuses it.
	 */
	private ViewPermission permission; // 权限数据
	private Dialog mSaveDialog;

	/**
	 * Sent as the "id" parameter by every request on this screen: detail, log submit and delete.
	 */
	private String task_id = "";// 任务ID
	private TabLayout tabs;

	/**
	 * The status sent along with a new progress log. It is reset to the task's current status on
	 * each load and each time the popup opens, then changed by the radio buttons.
	 */
	private String radio_status = "";
	RadioButton radi1, radi2, radi3, radi4;
	private PopupWindow ProgressLogPop;
	private View ProgressLogPopView;
	private EditText progress_edittext;
	private String log_content; // 日志内容
	private Spinner spinner;
	private View headView;
	/**
	 * Stays null until the first successful detail reply. showAlertPop refuses to open while it is
	 * null, and the edit action passes its text to TaskAddActivity.
	 */
	JSONObject task_info_json;
	JSONObject moudle_info_json;
	/**
	 * Filled from task_info. status1 is compared with the radio labels to preselect one, and the
	 * value "完成" hides the add-log entry.
	 */
	private String subject1 = "", priority1 = "", description1 = "",
			moudle_name = "", status1 = "", due_date1 = "";
	/**
	 * module_id and moudle_type are set by doMoudleInfo. While no module is loaded, moudle_type
	 * stays 0 and moduleClickIntent does nothing.
	 */
	private String module_id = "";
	private int rolecount = 0;
	private int moudle_type = 0;

	/**
	 * The order of steps matters here. The loading dialog must exist and be showing before the
	 * request, because RequestSuccess and RequestFailure dismiss it. initView must run before
	 * initLisener, since module_ll only exists once the header is inflated. initData comes last
	 * because it touches taskdetail_alter_ll and the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskdetail_new);
		MyApplication.initWindow(this);
		setTheme(R.style.ActionSheetStyleIOS7);
		// Registration lets onEventMainThread receive UpdateDataEvent. It is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		context = this;
		mCache = ACache.get(context);
		loadingDialog = OtherStatic.createLoadingDialogBlack(context,
				getString(R.string.loading_wait));
		mSaveDialog = OtherStatic.createLoadingDialogBlack(context,
				getString(R.string.submit_wait));
		loadingDialog.show();
		initView();
		initLisener();
		initData();
	}

	/**
	 * The starting intent must carry a serializable TaskEntity under "TaskEntity". Without any
	 * extras, getExtras() returns null and this method throws.
	 */
	private void initData() {
		entity = (TaskEntity) getIntent().getExtras().getSerializable(
				"TaskEntity");
		task_id = entity.getTask_id();
		permission = entity.getPermission();
		// INVISIBLE hides the more button but keeps its space in the title bar.
		if (permission.getView() != 1) {
			taskdetail_alter_ll.setVisibility(View.INVISIBLE);
		} else {
			taskdetail_alter_ll.setVisibility(View.VISIBLE);
		}
		Log.d("task_id", task_id);
		request();
		// Creates a second adapter over the same plist and replaces the one set in initView. From
		// here on proAdapter refers to this one, and RequestSuccess notifies it.
		proAdapter = new TaskDetailProgressAdapter(context, plist);
		taskDetailListView.setAdapter(proAdapter);
	}

	// 网络请求
	private void request() {
		// Request code 1 routes the reply into the detail branch of RequestSuccess. This method is
		// also called again after a log is saved, to refresh the screen.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", task_id);
		HttpUtils.FH_POST(Urls.getQian() + "m=task&a=viewnew", params,
				OtherStatic.getSession_id(), 1, this);
	}

	/**
	 * The task fields sit in a separately inflated header view added to the ListView, so they
	 * scroll together with the log rows. The header is added before setAdapter, which older
	 * platform versions require.
	 */
	private void initView() {
		taskdetail_back_iv = (ImageView) findViewById(R.id.taskdetail_back_iv);
		taskdetail_back_ll = (LinearLayout) findViewById(R.id.taskdetail_back_ll);
		taskdetail_title_tv = (TextView) findViewById(R.id.taskdetail_title_tv);
		taskdetail_alter_iv = (ImageView) findViewById(R.id.taskdetail_alter_iv);
		taskdetail_alter_ll = (LinearLayout) findViewById(R.id.taskdetail_alter_ll);
		taskdetail_head_ll = (LinearLayout) findViewById(R.id.taskdetail_head_ll);
		task_add_progress_log = (LinearLayout) findViewById(R.id.task_add_progress_log);
		taskDetailListView = (ListView) findViewById(R.id.task_detail_new_listview);
		

		OtherStatic.ChangeHeadColor1(context, mCache, taskdetail_head_ll,
				taskdetail_back_iv, taskdetail_title_tv, taskdetail_alter_iv);
		headView = LayoutInflater.from(context).inflate(
				R.layout.task_detail_new_headcontent, null);
		subject = (TextView) headView.findViewById(R.id.doing_progress);
		description_tv = (TextView) headView.findViewById(R.id.task_detail_description);
		priority_iv = (ImageView) headView.findViewById(R.id.task_detail_priority_iv);
		aboutperson_count_tv = (TextView) headView.findViewById(R.id.task_detail_about_person);
		duedata_tv = (TextView) headView.findViewById(R.id.task_detail_due_date);
		status_tv = (TextView) headView.findViewById(R.id.task_detail_status);
		moudle_tv = (TextView) headView.findViewById(R.id.task_detail_moudle);
		moudle_which_iv = (ImageView) headView.findViewById(R.id.task_detail_moudle_which);
		module_ll = (LinearLayout) headView.findViewById(R.id.task_detail_module_ll);
		tabs = (TabLayout)headView.findViewById(R.id.tabs);
		// A zero-height indicator hides the selection underline. The tabs only display people and
		// never switch content.
		tabs.setSelectedTabIndicatorHeight(0);
		taskDetailListView.setDivider(null);
		taskDetailListView.setDividerHeight(0);
		proAdapter = new TaskDetailProgressAdapter(context, plist);
		taskDetailListView.addHeaderView(headView);
		taskDetailListView.setAdapter(proAdapter);
		
	}

	/**
	 * module_ll belongs to headView, so this method relies on initView having already run.
	 */
	private void initLisener() {
		// 返回键监听
		taskdetail_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 更多按钮监听
		taskdetail_alter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertPop();
			}
		});
		
		task_add_progress_log.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddProgressLogPop();
			}
		});
		//模块跳转事件
		module_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moduleClickIntent();
			}
		});
	}
	
	/**
	 * Opens the screen for the linked record according to moudle_type. Types 3 (customer) and 4
	 * (business opportunity) both go to DetailInfoActivity with a CurrentBean and is_resource 0.
	 * Types 5 (contact) and 6 (product) pass the id plus flag "task". Any other type, including
	 * the initial 0, does nothing.
	 */
	private void moduleClickIntent(){
		if(moudle_type==3){
			CurrentBean bean = new CurrentBean();
			bean.setId(module_id);
			bean.setType(3);
			bean.setAname(moudle_name);
			// 客户详情
			Intent it = new Intent(context, DetailInfoActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("b", bean);
			it.putExtras(b);
			it.putExtra("is_resource", 0);
			startActivity(it);
		}else if(moudle_type==4){
			CurrentBean bean = new CurrentBean();
			bean.setId(module_id);
			bean.setType(4);
			bean.setAname(moudle_name);
			// 商机详情
			Intent it = new Intent(context, DetailInfoActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("b", bean);
			it.putExtras(b);
			it.putExtra("is_resource", 0);
			startActivity(it);
		}else if(moudle_type==5){
			// 联系人详情
			Intent intent = new Intent(context, CustomerContactDetailActivity.class);
			intent.putExtra("contacts_id", module_id);
			intent.putExtra("flag", "task");
			startActivity(intent);
		}else if(moudle_type==6){
			// 产品详情
			Intent intent = new Intent(context, ProductDetailsActivity.class);
			intent.putExtra("product_id", module_id);
			intent.putExtra("flag", "task");
			startActivity(intent);
		}
	}

	/**
	 * 修改或者删除弹出框
	 */
	private void showAlertPop() {
		// Guards the menu until the detail reply has filled task_info_json.
		if (task_info_json == null) {
			Toast.makeText(TaskDetailNewActivity.this,
					R.string.no_task_info,
					Toast.LENGTH_SHORT).show();
		} else {
			// The menu opens only when at least one of edit or delete is allowed.
			if (permission.getEdit() != 1 && permission.getDelete() != 1) {
				Toast.makeText(TaskDetailNewActivity.this,
						R.string.no_permission,
						Toast.LENGTH_SHORT).show();
			} else {
				alertView = LayoutInflater.from(context).inflate(
						R.layout.common_alter_pop, null);
				View line = alertView.findViewById(R.id.populine);
				LinearLayout task_detail_alter_lay = (LinearLayout) alertView
						.findViewById(R.id.common_pop_edit_lay);
				LinearLayout task__detail_delete_lay = (LinearLayout) alertView
						.findViewById(R.id.common_pop_delete_lay);
				TextView ccontact_xx_bianji = (TextView) alertView
						.findViewById(R.id.common_edit_pop_tv);
				TextView ccontact_xx_delete = (TextView) alertView
						.findViewById(R.id.common_pop_delete_tv);
				LinearLayout common_alter_pop_lay = (LinearLayout) alertView
						.findViewById(R.id.common_alter_pop_lay);
				// An alpha of 240 out of 255 makes the menu background slightly translucent.
				common_alter_pop_lay.getBackground().setAlpha(240);
				ccontact_xx_bianji.setText(getString(R.string.edit));
				ccontact_xx_delete.setText(getString(R.string.delete));
				alertPop = new PopupWindow(alertView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				alertPop.setFocusable(true);
				alertPop.setOutsideTouchable(true);
				// A non-null background is what lets outside touches and the back key dismiss a
				// PopupWindow on older platform versions. ColorDrawable(0) is fully transparent.
				alertPop.setBackgroundDrawable(new ColorDrawable(0));
				alertPop.showAsDropDown(taskdetail_alter_ll, 0, 0);
				// Hiding either entry also hides the divider, so a menu with a single entry has no
				// stray line.
				if (permission.getEdit() != 1) {
					task_detail_alter_lay.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				} else {
					task_detail_alter_lay.setVisibility(View.VISIBLE);
				}
				task_detail_alter_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertPop.dismiss();
						Intent intent = new Intent(
								TaskDetailNewActivity.this,
								TaskAddActivity.class);
						// Opens TaskAddActivity in "task_alter" mode, passing the id and the raw
						// task_info JSON text for it to prefill.
						intent.putExtra("task_flag", "task_alter");
						intent.putExtra("task_id", "" + task_id);
						intent.putExtra("task_info", ""+task_info_json.toString());
						startActivity(intent);
					}
				});
				if (permission.getDelete() != 1) {
					task__detail_delete_lay.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				} else {
					task__detail_delete_lay.setVisibility(View.VISIBLE);
					task__detail_delete_lay
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertPop.dismiss();
									// Deletion asks for confirmation first. sheetListener ignores
									// the index, so any non-cancel button deletes the task.
									ActionSheet
											.createBuilder(
													context,
													getSupportFragmentManager())
											.setCancelButtonTitle(
													getString(R.string.cancel))
											.setOtherButtonTitles(
													getString(R.string.del_sure))
											.setCancelableOnTouchOutside(true)
											.setListener(sheetListener).show();
								}
							});

				}
			}
		}
	}

	/**
	 * onDismiss is empty, so cancelling or touching outside only closes the sheet.
	 */
	ActionSheet.ActionSheetListener sheetListener = new ActionSheet.ActionSheetListener() {

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			deleteDetail();
		}

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

		}
	};

	// 明确删除操作
	private void deleteDetail() {
		// Request code 3 sends the reply to the delete branch, which posts "task_detail" and
		// finishes this activity.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", task_id);
		HttpUtils.FH_POST(Urls.getQian() + "m=task&a=delete", params,
				OtherStatic.getSession_id(), 3, this);
	}

	private TaskEntity entity;

	// 加载是否添加进展日志
	private void showAddProgressLogPop() {
		// Inflates a fresh popup on each call. The radio buttons are therefore rebuilt in their
		// default look and then preselected from status1.
		ProgressLogPopView = LayoutInflater.from(context).inflate(R.layout.task_detail_add_progress_log, null);
		RelativeLayout	progress_back =  (RelativeLayout)ProgressLogPopView.findViewById(R.id.task_detail_progress_back_rl);
		RelativeLayout progress_confer =  (RelativeLayout)ProgressLogPopView.findViewById(R.id.task_detail_progress_confer_rl);
		progress_edittext =  (EditText)ProgressLogPopView.findViewById(R.id.task_detail_progress_content_pop);
		LinearLayout pop_lay =  (LinearLayout)ProgressLogPopView.findViewById(R.id.task_detail_progress_pop_lay);
		LinearLayout task_detail_progress_content_ll =  (LinearLayout)ProgressLogPopView.findViewById(R.id.task_detail_progress_content_ll);
		RadioGroup radioGroup1 = (RadioGroup) ProgressLogPopView.findViewById(R.id.radiogroup2);// 单选分组
		radi1 = (RadioButton) ProgressLogPopView.findViewById(R.id.radioButton);
		radi2 = (RadioButton) ProgressLogPopView.findViewById(R.id.radioButton1);
		radi3 = (RadioButton) ProgressLogPopView.findViewById(R.id.radioButton2);
		radi4 = (RadioButton) ProgressLogPopView.findViewById(R.id.radioButton3);
		// A full-screen popup, so its transparent area covers the whole window behind the sliding
		// panel.
		ProgressLogPop = new PopupWindow(ProgressLogPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ProgressLogPop.setFocusable(true);
		ProgressLogPop.setOutsideTouchable(true);
		ProgressLogPop.setBackgroundDrawable(new ColorDrawable(0));
		ProgressLogPop.showAtLocation(ProgressLogPopView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The animation slides the panel up from one of its own heights below into place over 500
		// ms. For example, a 400 px panel starts 400 px lower.
		TranslateAnimation t= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,
				0);
		t.setDuration(500);    
		pop_lay.setAnimation(t);
		t.start();
		// Resetting here means that submitting without touching the radios sends the task's
		// current status unchanged.
		radio_status = status1;
		if (status1==null) {
			Toast.makeText(TaskDetailNewActivity.this, R.string.no_status_info, Toast.LENGTH_SHORT).show();
		} else {
			// Only the first three labels are checked. A status equal to radi4's text leaves all
			// four buttons in the default look.
			if (status1.equals(radi1.getText().toString())) {
				radi1.setTextColor(Color.WHITE);
				radi1.setBackgroundResource(R.drawable.radio);
			}else if (status1.equals(radi2.getText().toString())) {
				radi2.setTextColor(Color.WHITE);
				radi2.setBackgroundResource(R.drawable.radio1);
			}else if (status1.equals(radi3.getText().toString())) {
				radi3.setTextColor(Color.WHITE);
				radi3.setBackgroundResource(R.drawable.radio2);
			}
			progress_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProgressLogPop.dismiss();
				}
			});
				
				radioGroup1
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each change restyles all four buttons. The chosen one gets white text
						// and its own drawable; the others get primary_font_color1 and radioq. The
						// else branch covers radi4 and any other id.
						if (checkedId == radi1.getId()) {
							radio_status = radi1.getText().toString();
							radi1.setTextColor(Color.WHITE);
							radi2.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi3.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi4.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi1.setBackgroundResource(R.drawable.radio);
							radi2.setBackgroundResource(R.drawable.radioq);
							radi3.setBackgroundResource(R.drawable.radioq);
							radi4.setBackgroundResource(R.drawable.radioq);
						}else if (checkedId == radi2.getId()) {
							radio_status = radi2.getText().toString();
							radi2.setTextColor(Color.WHITE);
							radi1.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi3.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi4.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi1.setBackgroundResource(R.drawable.radioq);
							radi2.setBackgroundResource(R.drawable.radio1);
							radi3.setBackgroundResource(R.drawable.radioq);
							radi4.setBackgroundResource(R.drawable.radioq);
						}else if (checkedId == radi3.getId()) {
							radio_status = radi3.getText().toString();
							radi3.setTextColor(Color.WHITE);
							radi1.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi2.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi4.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi1.setBackgroundResource(R.drawable.radioq);
							radi2.setBackgroundResource(R.drawable.radioq);
							radi3.setBackgroundResource(R.drawable.radio2);
							radi4.setBackgroundResource(R.drawable.radioq);
						}else{
							radio_status = radi4.getText().toString();
							radi4.setTextColor(Color.WHITE);
							radi1.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi2.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi3.setTextColor(getResources().getColor(R.color.primary_font_color1));
							radi1.setBackgroundResource(R.drawable.radioq);
							radi2.setBackgroundResource(R.drawable.radioq);
							radi3.setBackgroundResource(R.drawable.radioq);
							radi4.setBackgroundResource(R.drawable.radio3);
						}
					}
				});
			task_detail_progress_content_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere in the content area focuses the EditText and explicitly
					// opens the soft keyboard.
					progress_edittext.setFocusable(true);
					progress_edittext.setFocusableInTouchMode(true);
					progress_edittext.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) progress_edittext
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(progress_edittext, 0);
					
				}
			});
				//提交日志
			progress_confer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only an exactly empty text is refused, and the popup stays open;
							// whitespace-only text passes. Otherwise the popup closes and the save
							// dialog shows until the reply arrives.
							log_content = progress_edittext.getText().toString();
							if (log_content == null || log_content.equals("")) {
								Toast.makeText(context, R.string.please_input_log_content,
										Toast.LENGTH_LONG).show();
							} else {
								ProgressLogPop.dismiss();
								mSaveDialog.show();
								submitProgressLog();
							}
						}
					});
		}
	}

	// 提交日志内容网络请求
	private void submitProgressLog() {
		// Posts "id" plus "params" holding a JSON string. For example, the note "called client"
		// with the third radio chosen sends {"content":"called client","status":<radi3 label>}
		// with request code 2.
		try {
			Log.d("日志内容12112",log_content);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", task_id);
			JSONObject log_json = new JSONObject();
			log_json.put("content", log_content);
			log_json.put("status", radio_status);
			params.put("params", log_json.toString());
			HttpUtils.FH_POST(Urls.getQian()+"m=task&a=tasklog", params,
					OtherStatic.getSession_id(), 2, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Old tabs are removed first, so repeated loads don't pile up duplicates. With 5 people the
	 * tabs scroll; with 4 or fewer they are fixed and share the width.
	 */
	private void initTabs(List<TaskDetailProgressEnity.ProgressData.AboutPerson> tab) {
		tabs.removeAllTabs();
		if(tab.size() > 4){
			tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		}else{
			tabs.setTabMode(TabLayout.MODE_FIXED);
		}
		for(TaskDetailProgressEnity.ProgressData.AboutPerson t : tab){
			View v = new TaskPersonViewItem(context,t);
			TabLayout.Tab tb = tabs.newTab();
			tb.setCustomView(v);
			tabs.addTab(tb);
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			loadingDialog.dismiss();
			JSONObject detail_json = new JSONObject(t.toString());
			Gson gson = new Gson();
			int status = detail_json.getInt("status");
			String info = detail_json.getString("info");
			if(status == 1){
				if(RequestCode == 1){
					// task_info is parsed first, then task_log replaces the log rows, then
					// role_count and role_list update the people header.
					JSONObject detail_data = detail_json.getJSONObject("data");
					task_info_json = detail_data.getJSONObject("task_info");
					doTaskInfoJson(task_info_json);
					List<TaskDetailProgressEnity.ProgressData.TaskLog> loglist = gson.fromJson(detail_data.getJSONArray("task_log").toString(), new TypeToken<List<TaskDetailProgressEnity.ProgressData.TaskLog>>(){}.getType());
					personlist.clear();
					plist.clear();
					plist.addAll(loglist);
					proAdapter.notifyDataSetChanged();
					rolecount = detail_data.getInt("role_count");
					// The count comes from role_count, not from the list size. For example, 3
					// shows ": 3人".
					aboutperson_count_tv.setText(": "+rolecount+"人");
					List<TaskDetailProgressEnity.ProgressData.AboutPerson> list = gson.fromJson(detail_data.getJSONArray("role_list").toString(), new TypeToken<List<TaskDetailProgressEnity.ProgressData.AboutPerson>>(){}.getType());
					personlist.addAll(list);
					initTabs(personlist);
				}
				if(RequestCode == 2){
					mSaveDialog.dismiss();
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
					// Reloading the details shows the new log and the new status. "progress_wan"
					// tells other screens that a log was added.
					request();
					EventBus.getDefault().post(new UpdateDataEvent("progress_wan"));
				}
				if(RequestCode == 3){
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
					// "task_detail" is posted before finish so that other screens can refresh.
					EventBus.getDefault().post(new UpdateDataEvent("task_detail"));
					finish();
				}
			}else{
				mSaveDialog.dismiss();
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getString throws when a key is missing, and the outer catch then skips every later field.
	 * For example, a missing "priority" leaves the subject set but the due date, status,
	 * description and module unchanged.
	 */
	private void doTaskInfoJson(JSONObject task_info_json){
		if(task_info_json != null){
			try {
				subject1 = task_info_json.getString("subject");
				subject.setText(subject1);
				priority1 = task_info_json.getString("priority");
				// "高" maps to the high icon and "中" or "普通" to the common icon. Any other text,
				// including empty, maps to the low icon.
				if(priority1.equals("高")){
					priority_iv.setImageResource(R.drawable.task_priority_hight_icon);
				}else if(priority1.equals("中") || priority1.equals("普通")){
					priority_iv.setImageResource(R.drawable.task_priority_common_icon);
				}else{
					priority_iv.setImageResource(R.drawable.task_priority_lower_icon);
				}
				due_date1 = task_info_json.getString("due_date");
				// A due date of "0" or empty means none is set, and "0" is shown as is.
				if(due_date1.equals("0") || due_date1.equals("")){
					duedata_tv.setText("0");
				}else{
					duedata_tv.setText(TimeUtils.getTimeMillis(due_date1,TimeUtils.DATE_FORMAT_DATE));
				}
				status1 = task_info_json.getString("status");
				radio_status = status1;
				status_tv.setText(status1);
				// A completed task hides the add-log entry, so no further progress logs can be
				// added from here.
				if(status1.equals("完成")){
					task_add_progress_log.setVisibility(View.GONE);
				}else{
					task_add_progress_log.setVisibility(View.VISIBLE);
				}
				description1 = task_info_json.getString("description");
				if(description1.equals("") || description1 == null){
					description_tv.setText("无");
				}else{
					description_tv.setText(description1);
				}
				// optJSONObject gives null when "module_info" is missing or is not an object, and
				// the module row then shows the no-related-data text.
				try {
					moudle_info_json = task_info_json.optJSONObject("module_info");
					if(moudle_info_json == null || moudle_info_json.equals("")){
						moudle_which_iv.setVisibility(View.GONE);
						moudle_tv.setText(R.string.no_about_data);
					}else{
						doMoudleInfo(moudle_info_json);
					}
				} catch (Exception e) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads name, type and id in that order; if a later key is missing, the earlier fields are
	 * already updated. Types 3, 4 and 5 get their own icons and anything else gets the product
	 * icon. So a type of 7 shows the product icon, but moduleClickIntent ignores the click.
	 */
	private void doMoudleInfo(JSONObject moudle_info_json){
		try {
			moudle_name = moudle_info_json.getString("name");
			moudle_type = moudle_info_json.getInt("type");
			module_id = moudle_info_json.getString("id");
			moudle_tv.setText(moudle_name);
			if(moudle_type == 3){
				moudle_which_iv.setImageResource(R.drawable.ic_crm_customer);
			}else if(moudle_type == 4){
				moudle_which_iv.setImageResource(R.drawable.ic_crm_business_opportunities);
			}else if(moudle_type == 5){
				moudle_which_iv.setImageResource(R.drawable.ic_crm_contact);
			}else{
				moudle_which_iv.setImageResource(R.drawable.ic_crm_product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		loadingDialog.dismiss();
		mSaveDialog.dismiss();
		Toast.makeText(context, R.string.data_failed, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateDataEvent entity) {
		if (entity.getUmsg().equals("task_detail_finish")) {
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the bus stops delivering events to this
		// finished activity.
		EventBus.getDefault().unregister(this);
	}
}
