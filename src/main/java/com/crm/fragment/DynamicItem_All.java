/*
 * A pull-to-refresh list fragment that shows the items for the content string of its model
 * ItemEntity, with all fetching delegated to a Dy_Presenter. Results come back through the
 * ViewDataHolder callbacks disPlayData, dismissDialog and onfaile, and each of these ends the
 * list's refresh or load-more state through stopAction. A response with request code 0 resets the
 * page counter to 1 and clears the adapter. Load-more advances currpage and stops once it passes
 * pageSize, which each successful response updates. The loadingMore flag pairs a load-more request
 * with its possible failure so the page counter can be rolled back. The hosting activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.crm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.jianxin.crm.R;

import com.crm.eventbus.DongtaiAllData;
import com.crm.interfaces.Dy_Presenter;
import com.crm.interfaces.ViewDataHolder;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ModelListAdapter;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DynamicItem_All.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DynamicItem_All#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DynamicItem_All extends Fragment implements AdapterView.OnItemClickListener, ViewDataHolder {


    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String TAG = "DynamicItem_All";
    private String mParam1;
    private String mParam2;
    private XListView2 mListView;
    private PullToRefreshLayout pullLayout;
    /**
     * Used as the log tag in disPlayData; it stays empty until onResume copies the item content
     * into it.
     */
    private String tag = "";
    private OnFragmentInteractionListener mListener;
    /**
     * Built in onCreate from the presenter's model manager builder, so the presenter must exist
     * before the adapter is created.
     */
    private ModelListAdapter adapter;
    private Dy_Presenter presenter =null;

    /**
     * Total page count from the last successful response. Starting at 1 means a load-more before
     * any response steps currpage to 2 and stops at once.
     */
    private int pageSize = 1;
    /**
     * Last page asked for. It is set back to 1 only by a successful response with request code 0.
     */
    private int currpage = 1;
    /** Set while a load-more request is out, so a failure gives its page back. */
    private boolean loadingMore = false;

    /**
     * Model data attached to this fragment; its content string is the key passed to every
     * presenter request.
     */
    ItemEntity<String> itemEntity;
    public static DynamicItem_All newInstance(String param1, String param2) {
        DynamicItem_All fragment = new DynamicItem_All();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is still empty, so returning to a filled list keeps its rows.
        // The pullLayout check holds the request back until onCreateView has built the views.
        if (adapter!=null&&adapter.getCount()==0){
            tag = itemEntity.getContent();
            if (pullLayout!=null) {
                presenter.Refresh(itemEntity.getContent());
            }

        }
    }

    public DynamicItem_All() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEntity = ItemEntityUtil.getModelData(this);
        presenter = new Dy_Presenter(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        adapter = new ModelListAdapter(getActivity(), presenter.getModelManagerBuilder());
    }

    /**
     * 加载数据
     */
    public void refreshFromParent(){
        // Guards against a call from the parent before onCreate has set the item and the
        // presenter.
        if (itemEntity!=null&&presenter!=null){
            presenter.Refresh(itemEntity.getContent());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item2, container, false);
        pullLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (XListView2) view.findViewById(R.id.refreshlistview);
        mListView.setCanPullDown(true);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh does not reset currpage here; the reset happens in disPlayData when the
                // code-0 response arrives.
                presenter.Refresh(itemEntity.getContent());
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the check, so passing pageSize ends paging without
                // a request. With pageSize 3, pages 2 and 3 are fetched and the step to 4 stops.
                currpage++;
                if (currpage > pageSize) {
                    // The two-argument form tells the list view that paging is over without a
                    // request having been made.
                    mListView.notifiState(currpage, pageSize);
                    return;
                }
                // Set just before the request so that onfaile knows this page must be given back.
                loadingMore = true;
                presenter.LoadMore(currpage, itemEntity.getContent());
            }
        });
        return view;
    }

    /**
     * Ends the list's pending state with the current page and page count; callers pass 0 after
     * success and 1 after failure.
     */
    private void stopAction(int state) {
        mListView.notifiState(currpage,pageSize,state);
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host implements the listener; a failure is rethrown
            // with a readable message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onItemClick skips the listener once the fragment has left its activity.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {

        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void disPlayData(int requestcode, List<ItemEntity> datas, String resutlt, Object other) {
        // The extra object must be a DongtaiAllData, since both its state and its bean's page
        // count are read below.
        DongtaiAllData d = ((DongtaiAllData) other);
        // Cleared on every response, successful or not, so a later failure cannot roll back a page
        // that already loaded.
        loadingMore = false;
        Log.d(tag, "allData=" + d.state+"datassize="+datas.size()+"pages="+d.getBean().getPage()  );
        if (d.state) {
            if (requestcode==0){
                currpage=1;
                adapter.clearList();
            }
            // Successful responses of either kind replace the page count, so the load-more limit
            // follows the server.
            pageSize = d.getBean().getPage();
            adapter.addList(datas);
            adapter.notifyDataSetChanged();
            stopAction(0);
        } else {
            // A response whose state is false leaves the list and counters untouched and only ends
            // the indicator as failed.
            stopAction(1);
        }
    }

    @Override
    public void dismissDialog() {
        // Ends any pending refresh or load-more in the success state.
        stopAction(0);
    }

    @Override
    public void onfaile() {
        // Only a failed load-more gives back its page. For example, if page 3 fails, currpage
        // returns to 2 and the next load-more asks for page 3 again.
        if (loadingMore) {
            currpage--;
            loadingMore = false;
        }
        stopAction(1);
    }

    /**
     * Callback that the hosting activity must provide; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String pagetag);
    }

}
