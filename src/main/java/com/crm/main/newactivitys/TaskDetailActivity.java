/*
 * Shows one task's fields as a list of labelled rows. initListView builds a fixed set of candidate
 * rows: a "base" header row, then one row per entry in keys, labelled from keysName. initData
 * takes the task either from a push-notification payload or from a serialized TaskEntity extra,
 * then request() posts a view call when the view permission is 1. RequestSuccess hands the
 * response's data array to initFild, which fills the matching rows and copies them into templist,
 * the list the adapter draws. A status of -2 swaps in the no-permission view, and -1 logs in again
 * and repeats the request.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.TaskDetailAdapter;
import com.crm.entity.TaskEntity;
import com.crm.entity.ViewPermission;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.tencent.android.tpush.XGPushClickedResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailActivity extends BaseLoaginActivity implements HttpUtils.RequestCallback{
	private LinearLayout back_ll;
    private TextView title;
    private LinearLayout head_ll;
    private ImageView menu;
    private ListView lv;
    private ACache mCache;
    private Dialog mSaveDialog;
    private TaskEntity entity;
    private int task_temp_status;
    private ViewPermission task_per;
    private TaskDetailAdapter adapter = null;
    private LinearLayout task_view_ll;
    private LinearLayout nopermission_view;
    
    /**
     * Each key is compared with the "field" value of every response item, and keys[i] pairs with
     * the label keysName[i].
     */
    private String[] keys = new String[] {
    		"subject",
    		"owner_role_id",
    		"about_roles",
    		"module",
    		"status",
    		"due_date",
    		"description",
    		"create_date",
    		"priority",
    		"creator",
    };
    // Filled in onCreate: resources are not available before the activity is attached
    private String[] keysName;
	/**
	 * lists holds every candidate row, with the header at index 0; templist holds only the rows
	 * shown and is the adapter's backing list.
	 */
	private List<TaskDtailItem> lists = new ArrayList<TaskDtailItem>();
	private List<TaskDtailItem> templist = new ArrayList<TaskDtailItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	keysName = new String[] {
    		getString(R.string.them),
    		getString(R.string.fuzeren),
    		getString(R.string.task_about_list),
    		getString(R.string.about),
    		getString(R.string.status),
    		getString(R.string.daoqi_date),
    		getString(R.string.miaoshu),
    		getString(R.string.create_time),
    		getString(R.string.youxianji),
    		getString(R.string.create_pepole),
    	};
    	setContentView(R.layout.activity_task_detail);
    	MyApplication.initWindow(TaskDetailActivity.this);
    	mSaveDialog = OtherStatic.createLoadingDialog(TaskDetailActivity.this,getString(R.string.loading_wait));
        mCache = ACache.get(TaskDetailActivity.this);
    	findView();
    	initListener();
    	initData();
    }

	private void initData() {
		initListView();
		// Both launch paths read getExtras() without a null check, so the intent must always carry
		// extras.
		XGPushClickedResult message = (XGPushClickedResult) getIntent().getExtras().get("tag.tpush.NOTIFIC");
		if(message != null){
			entity = new TaskEntity();
			// A notification payload holds only a task id, so this path attaches a new permission
			// object built from four 1s instead of one from the server.
			task_per = new ViewPermission(1, 1, 1, 1);
			entity.setPermission(task_per);
			String CustomContent=message.getCustomContent();
			if(CustomContent!=null&&CustomContent.length()!=0){
				JSONObject obj;
				try {
					obj = new JSONObject(CustomContent);
					// If the payload is not valid JSON or has no "id", the exception is caught,
					// the task id stays unset, and request() still runs.
					entity.setTask_id(obj.getString("id") +"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	}else {
    		// When not opened from a notification, the caller must put the task under the extra
    		// key "TaskEntity".
    		entity = (TaskEntity) getIntent().getExtras().getSerializable("TaskEntity");
		}
		// If entity is null here, the caught exception leaves task_per unchanged, and request()
		// decides with that value.
		try {
	    	task_per = entity.getPermission();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	request();
	}
	 private void request() {
		 // The request goes out only with a task and a view permission of 1. In every other case
		 // the list is hidden and the no-permission view is shown. The reply comes back to
		 // RequestSuccess or RequestFailure.
		 if (entity!=null  && task_per.getView()==1) {
				Log.d("任务条目的权限", task_per.getView()+"");
	            Map<String, String> params = new HashMap<String, String>();
	            params.put("id", entity.getTask_id());
	            mSaveDialog.show();
	            HttpUtils.FH_POST(Urls.getQian() + "m=task&a=view", params, OtherStatic.getSession_id(), 1, TaskDetailActivity.this);
	        }else {
				task_view_ll.setVisibility(View.GONE);
				nopermission_view.setVisibility(View.VISIBLE);
			}
	    }
    private void findView() {
    	head_ll = (LinearLayout) findViewById(R.id.log_conent_title_relay);
    	back_ll = (LinearLayout) findViewById(R.id.log_content_left);
    	task_view_ll = (LinearLayout) findViewById(R.id.task_view_ll);
    	nopermission_view = (LinearLayout) findViewById(R.id.nopermission_view);
    	menu = (ImageView) findViewById(R.id.log_iv1);
    	title = (TextView) findViewById(R.id.log_content_title);
    	lv = (ListView) findViewById(R.id.detail_list);
    	// The adapter is bound to templist, so a row appears only after initFild appends it.
    	adapter = new TaskDetailAdapter(TaskDetailActivity.this, templist);
        lv.setAdapter(adapter);
    	OtherStatic.ChangeHeadColor(TaskDetailActivity.this, mCache, head_ll, menu, title);
	}
	private void initListener() {
    	menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
    public void RequestSuccess(Object result, int RequestCode) {
        // The dialog is dismissed before parsing, so it also closes when the JSON is bad.
        dissmissDlg();
        try {
            JSONObject json = new JSONObject(result.toString());
            // Only statuses 1, -2 and -1 are handled; any other status leaves the screen
            // unchanged.
            if(json.getInt("status")==1){
            	JSONArray data = json.getJSONArray("data");
            	initFild(data);
            }else if(json.getInt("status")==-2){
            	task_view_ll.setVisibility(View.GONE);
				nopermission_view.setVisibility(View.VISIBLE);
            }else if(json.getInt("status")==-1){
            	reLoad();
            }
        } catch (JSONException e) {
          
            e.printStackTrace();
        }
    }
    /**
     * Credentials come from the launching intent's extras; after a successful login, request()
     * runs again with the new session.
     */
    private void reLoad() {
        getIntent().getStringExtra("orgname");
        String loginname = getIntent().getStringExtra("loginname");
        String password = getIntent().getStringExtra("password");
        Login(loginname, password, new LoginCallback() {
            @Override
            public void onLoadSuccess() {
                request();
            }

            @Override
            public void onLoadFailed(int errorCode) {
                Toast.makeText(TaskDetailActivity.this, R.string.load_timeout, Toast.LENGTH_SHORT).show();
            }
        });
    }
	/**
	 * The header row goes first. Each response item then appends every row whose type equals its
	 * "field", so rows follow the response order rather than keys. For example,
	 * {"field":"status","val":"Done","id":"7"} sets the status row's content to "Done" and its id
	 * to "7".
	 */
	private void initFild(JSONArray data) {
		templist.add(lists.get(0));
		for(int i=0; i<data.length(); i++){
			try {
				JSONObject json =data.getJSONObject(i);
				String fild = json.getString("field");
				for (TaskDtailItem item : lists) {
					if(item.getType().equals(fild)){
						// For the module row, type "3", "4", "5" or "6" picks the about_customer,
						// about_bussiness, about_lxr or about_product label. Any other type keeps
						// the default label.
						if(fild.equals("module")){
							String type=json.getString("type");
							if(type.equals("3")){
								item.setTitle(getString(R.string.about_customer));
							}if(type.equals("4")){
								item.setTitle(getString(R.string.about_bussiness));
							}if(type.equals("5")){
								item.setTitle(getString(R.string.about_lxr));
							}if(type.equals("6")){
								item.setTitle(getString(R.string.about_product));
							}
						}
						// A value of "0" counts as empty, so the row keeps its empty content,
						// though its id is still set and it is still shown.
						if(!(json.getString("val").equals("0"))){
							item.setContent(json.getString("val"));
						}
						item.setId(json.getString("id"));
						templist.add(item);
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}
    private void initListView(){

    	// Rows are recreated with empty content. The header is added first because initFild reads
    	// it from index 0.
    	lists.clear();
    	TaskDtailItem item1 = new TaskDtailItem(getString(R.string.base_info), "", "base");
    	lists.add(item1);
    	for(int i=0; i<keys.length; i++){
			try {
				TaskDtailItem item = new TaskDtailItem(keysName[i], "",keys[i]);
				lists.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}	
    	}
		adapter.notifyDataSetChanged();
    }
    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
     
        // On failure only the dialog is closed: the list stays as it was and no message is shown.
        dissmissDlg();
    }

    private void dissmissDlg() {
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
    }
	/**
	 * One display row: title is the label, content the value from the server, type the key matched
	 * against "field", and id the server's id for that field.
	 */
	public class TaskDtailItem implements Serializable{
		private static final long serialVersionUID = 1L;
		private String title;//title
		private String content;
		private String type;
		private String id;
		
		public TaskDtailItem(String title, String content, String type) {
			this.title = title;
			this.content = content;
			this.type = type;
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
		
		
	}
    
}
