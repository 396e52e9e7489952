/*
 * A recycler-view list fragment that pages through the items for its model content string using
 * Dy_Presenter.LoadMore, both for the first page and for pull-to-refresh. disPlayData ignores the
 * parsed item list and instead decodes the raw result string into a CurrentGsonBean itself. Pages
 * arrive in order of currpage; a page-1 response clears the adapter first, and later pages are
 * appended. When currpage reaches the reported page count, the no-more footer is shown. A status
 * of -1, or onfaile, steps the page counter back and pauses the load-more footer.
 */
package com.crm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import com.crm.adapter.HomeDynamicAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.CurrentGsonBean;
import com.crm.interfaces.Dy_Presenter;
import com.crm.interfaces.ViewDataHolder;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.List;

/**
 * Fragment的实现类
 */
public class DynamicItem_All2 extends Fragment implements ViewDataHolder {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = "DynamicItem_All";
    private String mParam1;
    private String mParam2;
    private EasyRecyclerView recyclerView;
    private HomeDynamicAdapter adapter;
    private String tag = "";
    private Dy_Presenter presenter = null;
    /**
     * The activity captured in onCreate; it is used for the layout manager and the adapter.
     */
    Context c;
    /**
     * Page count from the last successful response; it bounds both the load-more listener and the
     * no-more footer.
     */
    private int pageSize = 1;
    private int currpage = 1;

    ItemEntity<String> itemEntity;

    /**
     * 返回newInstance的实例
     * @param dynamicType
     * @param param2
     * @return
     */
    public static DynamicItem_All2 newInstance(String dynamicType, String param2) {
        DynamicItem_All2 fragment = new DynamicItem_All2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, dynamicType);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public DynamicItem_All2() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEntity = ItemEntityUtil.getModelData(this);
        c = getActivity();
        // The item content is read once here and is the key for every request; itemEntity must not
        // be null at this point.
        tag = itemEntity.getContent();
        presenter = new Dy_Presenter(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public void refreshFromParent(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.frag_dynamic_list, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(c));
        // The adapter is assigned inline so that the listeners below and disPlayData share the
        // same instance.
        recyclerView.setAdapterWithProgress(adapter = new HomeDynamicAdapter(c));
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the check: with pageSize 4, pages 2 to 4 are fetched.
                currpage++;
                if (currpage > pageSize) {
                    // Past the last page no request is sent; the footer switches to the no-more
                    // layout and loading stops.
                    adapter.setNoMore(R.layout.view_nomore);
                    adapter.stopMore();
                } else {
                    presenter.LoadMore(currpage, tag);
                }
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes disPlayData clear the old rows when the
                // response arrives.
                currpage = 1;
                presenter.LoadMore(currpage, tag);
            }
        });
        // 加载第一页数据
        presenter.LoadMore(currpage, tag);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void showDialog() {

    }

    /**
     * 显示数据回调
     * @param requestcode
     * @param datas
     * @param resutlt
     * @param other
     */
    @Override
    public void disPlayData(int requestcode, List<ItemEntity> datas, String resutlt, Object other) {
        Gson gson=new Gson();
        // The list is decoded from the raw result string; the datas argument is not used.
        CurrentGsonBean curBean= gson.fromJson(resutlt,CurrentGsonBean.class);
        if(curBean.getStatus()==1){
            List<CurrentBean>lists=curBean.getUserbeanList();
            pageSize = curBean.getPage();
            // With pageSize 3, the response for page 3 shows the no-more footer, and a further
            // scroll is stopped by the listener.
            if (currpage >= pageSize) {
                adapter.setNoMore(R.layout.view_nomore);
            }
            if(currpage==1){
                adapter.clear();
            }
            adapter.addAll(lists);

        }else if(curBean.getStatus()==-1){
            // Gives back the page that failed without going below 1. For example, if page 2 fails,
            // currpage becomes 1 and the next scroll asks for page 2 again.
            if (currpage > 1) currpage--;
            adapter.pauseMore();
        }

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onfaile() {
        if (currpage > 1) currpage--;
        adapter.pauseMore();
        // A failed request also rolls back the page and shows the recycler view's error state.
        recyclerView.showError();
    }
}
