/*
 * A base search dialog fragment that inflates a search box, a button and a pull-to-refresh list,
 * and routes their events to protected hooks that subclasses override: seacher for a search,
 * LvonRefresh and LvonLoadMore for pulls, and ItemClick for taps. The button acts as cancel or
 * search, switched by flag as text is typed, and Enter on the keyboard goes through the same
 * button click. Subclasses read edit_str for the current text and call stopAction and
 * setPullLoadEnable when their requests finish.
 */
package com.crm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cc.jianxin.crm.R;

import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;

public class SearchDialog extends DialogFragment {
	
	protected EditText search_edit;
	protected Button search_bt;
	protected XListView2 search_listview;
	protected PullToRefreshLayout refreshLayou;
	protected View contentView;
	protected String edit_str = "";// 搜索字段
	/**
	 * It follows the text: any character sets 2 and an empty box sets 1, so a button click either
	 * searches or dismisses.
	 */
	protected int flag = 1;// 搜索按钮状态 1取消 2搜索 
	protected boolean choose = false;//是否能够选择
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.my_dialog, R.style.my_dialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.search_dialog_layout, null);
		initView(contentView);
		// init runs after initView, so a subclass's init can use search_edit and search_listview,
		// as setDefaultTips and setAdapter do.
		init();
		return contentView;
	}
	protected void init() {
		if(getArguments() != null){
			// Arguments are optional; without them, or without the "ischoose" key, choose stays
			// false.
			choose = getArguments().getBoolean("ischoose",false);
		}
	}
	private void initView(View contentView2) {
		search_edit = (EditText) contentView.findViewById(R.id.search_pop_edit);
		search_bt = (Button) contentView.findViewById(R.id.search_pop_bt);
		search_listview = (XListView2) contentView.findViewById(R.id.refreshlistview);
		refreshLayou = (PullToRefreshLayout) contentView.findViewById(R.id.refreshLayout);
		
		refreshLayou.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				LvonRefresh();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				LvonLoadMore();
			}
		});
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ItemClick(arg2);
			}
		});
        // 设置监听事件 
        search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					search_bt.setText(R.string.search);
					flag = 2;
				} else {
					search_bt.setText(R.string.cancel);
					flag = 1;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	}
			@Override
			public void afterTextChanged(Editable s) {
				// Kept in step with the box after every edit, so subclasses read edit_str instead
				// of the view.
				edit_str = search_edit.getText().toString();
			}
		});
        search_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 2) {
					seacher(edit_str);
				}else{
					dismiss();
				}
			}
		});
        // 软键盘回车键监听
        search_edit.setOnKeyListener(onKey);
	}
    
    View.OnKeyListener onKey = new View.OnKeyListener() {// 监听软键盘
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (event.getAction() == KeyEvent.ACTION_UP && imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					doSearcher();
				}
				// Enter is consumed, both key down and key up, so the edit box gets no newline;
				// the search fires only on key up.
				return true;
			}
			return false;
		}
	};

	private void doSearcher() {
		// Going through the button reuses its flag check: Enter in an empty box dismisses the
		// dialog instead of searching.
		search_bt.performClick();
	}

	protected void seacher(String seacherStr){
		// The base version only logs the text; subclasses call it first and then send their own
		// request.
		Log.i("searchDialog","" + seacherStr);
	}
	
	protected void LvonRefresh() {}
	
	protected void LvonLoadMore() {}
	
	/**
	 * 加载更多 刷新动作停止
	 */
	protected void stopAction(){
		// Both finish calls are made so callers need not track whether a refresh or a load-more
		// was running.
		refreshLayou.refreshFinish(0);
		refreshLayou.loadmoreFinish(0);
	}
	
	/**
	 * listView的 item 点击事件
	 * @param position
	 */
	protected void ItemClick(int position) {}
	
	/**
	 * listView的 上拉加载更多 是否启用
	 * @param loadmoreable
	 */
	protected void setPullLoadEnable(boolean loadmoreable){
		search_listview.setCanPullUp(loadmoreable);
	}
	
	/**
	 * 设置默认的提示
	 * @param n
	 */
	protected void setDefaultTips(int n){
		// n picks the hint for the list type; a value outside 0 to 9 leaves the layout's hint
		// unchanged.
		switch (n) {
		case 0:	// 线索
			search_edit.setHint("请输入线索名关键字");
			break;
		case 1://客户
			search_edit.setHint("请输入客户名关键字");
			break;
		case 2:	// 商机
			search_edit.setHint("请输入商机名关键字");
			break;
		case 3:// 合同
			search_edit.setHint("请输入合同编号");
			break;
		case 4:	// 任务
			search_edit.setHint("请输入任务名关键字");
			break;
		case 5:// 知识
			search_edit.setHint("请输入知识标题关键字");
			break;
		case 6:// 公告
			search_edit.setHint("请输入公告标题关键字");
			break;
		case 7:	// 联系人
			search_edit.setHint("请输入联系人姓名");
			break;
		case 8:	// 产品
			search_edit.setHint("请输入产品名称关键字");
			break;
		case 9:	// 日志
			search_edit.setHint("请输入日志标题关键字");
			break;
		default:
			break;
		}
	}
}
