/*
 * Fragment that lists customer-pool entries in an EasyRecyclerView with pull-to-refresh and
 * automatic load-more. onCreateView binds the views through ButterKnife and calls findView, which
 * colours the header, installs the adapter and its listeners, and requests page 1. refresh and
 * loadMore both go through RequestData with request code 1, so RequestSuccess uses the shared page
 * field, not the code, to decide between replacing and appending; total_page limits load-more.
 * Tapping a row opens the detail screen, and a RESULT_OK from it reloads from page one.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.adapter.Customer_Pool_ItemVH;
import com.crm.dialog.CustomerPoolS_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomGsonBean;
import com.crm.entity.CustomGsonBean.CustomerList;
import com.crm.entity.ViewPermission;
import com.crm.fragment.BackHandledFragment;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户公海
 */
public class CustomerPoolNew1 extends BackHandledFragment implements View.OnTouchListener, HttpUtils.RequestCallback {
    /**
     * Host activity, captured in onCreateView and used for dialogs, toasts, the cache and the
     * adapter.
     */
    private Context con;
    @BindView(R.id.custom_pool_iv)
    ImageView customPoolIv;
    @BindView(R.id.custompool_title_xiala)
    ImageView custompoolTitleXiala;
    @BindView(R.id.custom_titletv_lay)
    LinearLayout customTitletvLay;
    @BindView(R.id.custompool_content_search_iv)
    ImageView custompoolContentSearchIv;
    @BindView(R.id.custom_conent_title_relay)
    LinearLayout customConentTitleRelay;
    @BindView(R.id.custompool_content_title)
    LinearLayout custompoolContentTitle;
    @BindView(R.id.custompool_greeanview)
    View custompoolGreeanview;
    @BindView(R.id.custompool_content_left_button)
    LinearLayout custompoolContentLeftButton;
    @BindView(R.id.custompool_content_titletv)
    TextView custompoolContentTitletv;
    @BindView(R.id.recyclerView)
    EasyRecyclerView recyclerView;
    @BindView(R.id.nopermission_view)
    LinearLayout nopermissionView;
    private Dialog mSaveDialog;
    private ViewPermission permission_pool;

    private CustomGsonBean.CustomerList knowledge;
    /**
     * Created in findView; load-more, no-more and error footers all go through it.
     */
    RecyclerArrayAdapter adapter;
    private int flag = 0;
    private List<CustomerList> custom_list = new ArrayList<CustomerList>();
    /**
     * page is the page last requested, total_page the count from the last success. Both start at
     * 1, so a load-more before any reply stops without a request.
     */
    private int page = 1, total_page = 1;
    private String cur_id;
    private View rootView;
    private ACache mCache;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        con = getActivity();
        mSaveDialog = OtherStatic.createLoadingDialog(con, "正在加载数据...");
        mCache = ACache.get(con);
        rootView = inflater.inflate(R.layout.custom_pool_content, container, false);
        // Binding must come before findView, which uses the bound views.
        ButterKnife.bind(this, rootView);
        findView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so touches do not fall
        // through to views behind this fragment.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void findView(View v) {
        OtherStatic.ChangeHeadColorCustomerPool(con, mCache, customConentTitleRelay, customPoolIv, custompoolContentTitletv, custompoolContentSearchIv);
        recyclerView.setLayoutManager(new LinearLayoutManager(con));
        recyclerView.addItemDecoration(new DividerDecoration(R.color.gray, 1));
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Each row is built by Customer_Pool_ItemVH. setAdapterWithProgress shows a progress view
        // until data is added.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<CustomerList>(con) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new Customer_Pool_ItemVH(parent);
            }
        });
        // loadMore runs when the list scrolls to the "more" footer.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets a CurrentBean of type 3, with the customer id used as
                // both id and customer_id.
                CustomerList customer = (CustomerList) adapter.getItem(position);
                CurrentBean bean = new CurrentBean();
                bean.setType(3);//类型：客户
                bean.setId(customer.getCustomer_id());
                bean.setCustomer_id(customer.getCustomer_id());
                bean.setAname(customer.getName());
                Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("b", customer);
                // Both puts use key "b", so this bean replaces the customer entry and is the only
                // one the detail screen receives.
                b.putSerializable("b", bean);
                intent.putExtras(b);
                intent.putExtra("is_resource", 0);
                startActivityForResult(intent, 1);//详情页面可能需要刷新页面
            }
        });
        // Initial load: page 1 with an empty search term.
        RequestData("m=Customer&a=index&content=resource", 1, page, "");
    }

    /********
     * 功能：搜索
     *******/
    protected void search() {
        new CustomerPoolS_Dialog().show(getChildFragmentManager(), "customerPoolnew");
    }

    /**
     * Posts the page as "p" and the term as "search" with the session id. An empty name sends an
     * empty search value, and the callback gets requestcode back unchanged.
     */
    public void RequestData(String url, int requestcode, int curpage, String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", curpage + "");
        params.put("search", name);
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, CustomerPoolNew1.this);
    }

    //刷新
    private void refresh() {
        page = 1;
        String name = "";//搜索关键字
        // Setting page to 1 makes RequestSuccess clear the adapter before adding the new rows.
        RequestData("m=Customer&a=index&content=resource", 1, page, name);
    }

    //加载更多
    private void loadMore() {
        // For example, with page 2 and total_page 2, the no-more footer shows and nothing is sent.
        // Otherwise page is advanced before the request, so RequestSuccess sees the new value.
        if (page >= total_page) {
            adapter.setNoMore(R.layout.view_nomore);
            adapter.stopMore();
        } else {
            page++;
            RequestData("m=Customer&a=index&content=resource", 1, page, "");
        }
    }

    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        try {
            Gson gson = new Gson();
            // Malformed text makes Gson throw, which the generic catch below turns into the
            // parse-error toast.
            CustomGsonBean result = gson.fromJson(response.toString(), CustomGsonBean.class);
            // If result is null, a generic message is shown instead of result.getInfo().
            if (result == null || result.getStatus() != 1) {
                adapter.stopMore();
                Toast.makeText(getActivity(), result == null ? "网络异常！" : result.getInfo(), Toast.LENGTH_LONG).show();
            } else {
                // Refreshed on every success, so the load-more limit follows the server.
                total_page = result.getPage();
                // Page 1 replaces the rows; later pages append.
                if (page == 1)
                    adapter.clear();
                adapter.addAll(result.getList());
                // Showing the no-more footer as soon as the last page arrives stops further
                // load-more calls.
                if (page >= total_page) {
                    adapter.setNoMore(R.layout.view_nomore);
                    adapter.stopMore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.stopMore();
            Toast.makeText(con, "数据解析异常！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A failed load-more steps back one page so the retry asks for the same page again; page 1
        // is never decremented.
        if (page > 1)
            page--;
        // The error footer replaces the load-more footer.
        adapter.setError(R.layout.view_error);
        Toast.makeText(con, "网络异常！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean BackPressed() {
        // Returning false leaves back-press handling to the host.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's private child manager field. If that field
            // is missing or cannot be set, detaching the fragment crashes with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.custompool_content_left_button, R.id.custompool_content_search_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custompool_content_left_button:
                // The left header button pops the host activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.custompool_content_search_iv:
                search();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
