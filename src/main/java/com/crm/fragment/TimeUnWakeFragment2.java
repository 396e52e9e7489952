// Own class, missing from the tree: one page of TimeWakeActivity (page data 0 = 已提醒, reminders
// whose time has passed; 1 = 待提醒, reminders still to come), read from crm_db through Remind_Presenter.
package com.crm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.mvp.presenter.Remind_Presenter;
import com.crm.mvp.view.Remind_View;
import com.crm.remind.Reminder;
import com.crm.view.ActionSheet;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ModelListAdapter;

import java.util.List;

/**
 * 提醒列表：已提醒（flag 0，RemindedView）或待提醒（flag 1，RemindView），下拉重新读取，
 * 长按一行可删除该提醒。
 */
public class TimeUnWakeFragment2 extends Fragment implements Remind_View {

    private ItemEntity<Integer> itemEntity;
    /**
     * The page data: 0 lists the fired reminders and 1 the pending ones, as Remind_Presenter reads it.
     */
    private int flag;
    private Remind_Presenter presenter;
    private ModelListAdapter adapter;
    private PullToRefreshLayout pullLayout;
    private XListView2 mListView;

    public TimeUnWakeFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEntity = ItemEntityUtil.getModelData(this);
        flag = itemEntity.getContent();
        presenter = new Remind_Presenter(getActivity(), this);
        adapter = new ModelListAdapter(getActivity(), presenter.getModelManagerBuilder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item2, container, false);
        pullLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (XListView2) view.findViewById(R.id.refreshlistview);
        mListView.setCanPullDown(true);
        // All reminders are read at once, so there is no next page.
        mListView.setCanPullUp(false);
        mListView.setAdapter(adapter);
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                upDataAdapter();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteSheet(adapter.getItem(position));
                return true;
            }
        });
        upDataAdapter();
        return view;
    }

    /**
     * Reads the page's reminders again; TimeWakeActivity calls it after a reminder is created.
     */
    public void upDataAdapter() {
        // The fragment may not be created yet when the activity asks for a refresh.
        if (presenter != null) {
            presenter.getData(System.currentTimeMillis(), flag);
        }
    }

    private void showDeleteSheet(final ItemEntity<Reminder> item) {
        ActionSheet.createBuilder(getActivity(), getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除提醒")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            presenter.delete(item);
                        }
                    }
                }).show();
    }

    @Override
    public void upData(List<ItemEntity> items) {
        adapter.clearList();
        adapter.addList(items);
        adapter.notifyDataSetChanged();
        if (pullLayout != null) {
            pullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void deleteRemind(ItemEntity<Reminder> item, boolean b) {
        if (b) {
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            // Reloading regroups the rows, so the next row of the same day gets its date header.
            upDataAdapter();
        } else {
            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addRemind(ItemEntity item, boolean b) {
        if (b) {
            upDataAdapter();
        }
    }

    @Override
    public void changeRemindState(ItemEntity<Reminder> item, boolean b) {
        if (b) {
            upDataAdapter();
        }
    }
}
