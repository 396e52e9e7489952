// Own class, missing from the tree: the base of WorkLogS_Dialog, a search dialog like SearchDialog
// but listing its results in an EasyRecyclerView; the subclass gives the URL, params, rows and parser.
package com.crm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索弹窗基类：输入关键字后按页 POST geturl()（参数 p 加上 initSeacherParams 给的搜索字段），
 * parseResult 解析出的行追加到列表，滑到底部加载下一页，直到 initPageSize() 页。
 * list 就是列表显示的数据，c 是所在的 Activity。
 */
public abstract class BaseSeacherDialog<T> extends DialogFragment implements HttpUtils.RequestCallback {

    protected Context c;
    /**
     * The rows on screen; the adapter shows this same list, so subclasses read the loaded rows here.
     */
    protected List<T> list = new ArrayList<T>();
    protected EditText search_edit;
    protected Button search_bt;
    protected EasyRecyclerView recyclerView;
    protected RecyclerArrayAdapter<T> adapter;
    protected View contentView;
    protected String edit_str = "";// 搜索字段
    /**
     * 1 means the button cancels (empty box), 2 means it searches; it follows the box text.
     */
    protected int flag = 1;
    /**
     * The page last asked for; page 1 replaces the rows, later pages are added after them.
     */
    private int currpage = 1;

    /**
     * The returned decoration may be null, in which case initView adds none.
     */
    protected abstract RecyclerView.ItemDecoration getDecoration();

    protected abstract String geturl();

    /**
     * Gets the map that already holds "p" and the current box text, and returns the map to send,
     * which may be a different one.
     */
    protected abstract Map<String, String> initSeacherParams(Map<String, String> params, String edit_str);

    /**
     * Builds each row holder; the adapter's OnCreateViewHolder hands straight to it.
     */
    protected abstract BaseViewHolder getItemVH(ViewGroup parent, int viewType);

    /**
     * Gives the view type for a position; the adapter's getViewType passes it through, and
     * getItemVH receives it.
     */
    protected abstract int initViewType(int position);

    /**
     * The rows of one reply, or null when the reply has none (bad status or parse error).
     */
    protected abstract List<T> parseResult(JSONObject json);

    /**
     * The total page count, as known from the last reply.
     */
    protected abstract int initPageSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog window is built, or the style is not
        // applied.
        setStyle(R.style.my_dialog, R.style.my_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // c is set before initView, because the layout manager and adapter built there need it.
        c = getActivity();
        contentView = LayoutInflater.from(c).inflate(R.layout.base_seacher_dialog_layout, null);
        initView();
        return contentView;
    }

    private void initView() {
        search_edit = (EditText) contentView.findViewById(R.id.search_pop_edit);
        search_bt = (Button) contentView.findViewById(R.id.search_pop_bt);
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(c));
        RecyclerView.ItemDecoration decoration = getDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        adapter = new RecyclerArrayAdapter<T>(c, list) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return getItemVH(parent, viewType);
            }

            @Override
            public int getViewType(int position) {
                return initViewType(position);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with currpage 2 and initPageSize() 3, page 3 is requested; with
                // currpage 3 the footer is stopped and nothing is sent.
                if (currpage >= initPageSize()) {
                    adapter.stopMore();
                } else {
                    request(currpage + 1);
                }
            }
        });
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads from page 1, which replaces the rows on success.
                request(1);
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // flag follows the box, so an empty box turns the button into cancel and a
                // non-empty one into search.
                if (s.length() > 0) {
                    search_bt.setText(R.string.search);
                    flag = 2;
                } else {
                    search_bt.setText(R.string.cancel);
                    flag = 1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // edit_str is what request sends, so every page, including later ones loaded by
                // scrolling, uses the box text as it is at that moment.
                edit_str = search_edit.getText().toString();
            }
        });
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 2) {
                    request(1);
                } else {
                    dismiss();
                }
            }
        });
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key actions of Enter are consumed so the box does not handle it itself;
                // only ACTION_UP acts, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        // Goes through the button's click handler, so Enter on an empty box
                        // dismisses the dialog instead of searching.
                        search_bt.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asks for one page of results for the text in the box; request code 1 is a first page.
     */
    private void request(int page) {
        // currpage moves before the reply arrives; the callbacks step it back if a later page
        // fails.
        currpage = page;
        Map<String, String> params = new HashMap<String, String>();
        // "p" is set first, so initSeacherParams can add to it or replace it.
        params.put("p", page + "");
        params = initSeacherParams(params, edit_str);
        // Request code 1 marks a first page, which replaces the rows, and 2 marks a later page,
        // which is appended.
        HttpUtils.FH_POST(geturl(), params, OtherStatic.getSession_id(), page == 1 ? 1 : 2, this);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // The refresh spinner stops on every reply, whatever its content.
        recyclerView.setRefreshing(false);
        List<T> result = null;
        try {
            // A JSONException leaves result null, so a reply that is not JSON is handled like a
            // reply with no rows.
            result = parseResult(new JSONObject(t.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            if (RequestCode == 2) {
                // Example: page 3 fails, so currpage goes back from 3 to 2 and the next load-more
                // asks for page 3 again.
                currpage--;
            }
            adapter.pauseMore();
            return;
        }
        if (RequestCode == 1) {
            adapter.clear();
        }
        adapter.addAll(result);
        // Example: if initPageSize() is 1 after the first page, currpage 1 >= 1 stops the footer
        // at once.
        if (currpage >= initPageSize()) {
            adapter.stopMore();
        }
        // The "no results" toast appears only for a first page that left the list empty; an empty
        // later page shows nothing.
        if (RequestCode == 1 && list.size() == 0) {
            Toast.makeText(c, "未找到搜索内容", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        recyclerView.setRefreshing(false);
        // A failed first page leaves currpage at 1 and keeps the rows already shown.
        if (RequestCode == 2) {
            currpage--;
        }
        adapter.pauseMore();
        Toast.makeText(c, "网络访问异常", Toast.LENGTH_SHORT).show();
    }
}
