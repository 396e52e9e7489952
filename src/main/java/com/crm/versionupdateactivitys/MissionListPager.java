/*
 * Shows five task counts fetched from the server and opens a per-category task list when a row is
 * tapped. The `flag` read from the model data in `onCreate` picks the query. Each response is
 * parsed in `RequestSuccess`, which writes the counts into the five `TextView`s and tints the
 * number in each. Pull-to-refresh and `UpdateDataEvent`s from the `EventBus` both re-run the same
 * request.
 */
package com.crm.versionupdateactivitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.ApproveMyPreBean;
import com.crm.eventbus.UpdateDataEvent;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionListPager extends Fragment implements HttpUtils.RequestCallback {
    ItemEntity<Integer> itemEntity;
    /**
     * Copied from the model data in `onCreate`; 1 selects the by=me query and 2 the by=create
     * query, while any other value leaves the query suffix empty.
     */
    int flag = 0;
    private SwipyRefreshLayout refreshLayout;

    private RelativeLayout task_unstart_ll, task_delayed_ll, task_doing_ll, task_finished_ll, task_closed_ll;
    TextView tvCount00, tvCount01, tvCount02, tvCount03, tvCount04;
    List<ApproveMyPreBean.ListEntity> mApproveList;
    Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in `onDestroy`; while registered,
        // `onEventMainThread` receives `UpdateDataEvent`s.
        EventBus.getDefault().register(this);
        itemEntity = ItemEntityUtil.getModelData(this);
        flag = itemEntity.getContent();
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_mission_my, container, false);
        // The request is issued before `initView` assigns the views that `RequestSuccess` later
        // writes into.
        request();
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCount00 = view.findViewById(R.id.tv_number_00);
        tvCount01 = view.findViewById(R.id.tv_number_01);
        tvCount02 = view.findViewById(R.id.tv_number_02);
        tvCount03 = view.findViewById(R.id.tv_number_03);
        tvCount04 = view.findViewById(R.id.tv_number_04);

        task_unstart_ll = view.findViewById(R.id.task_unstart_ll);
        task_delayed_ll = view.findViewById(R.id.task_delayed_ll);
        task_doing_ll = view.findViewById(R.id.task_doing_ll);
        task_finished_ll = view.findViewById(R.id.task_finished_ll);
        task_closed_ll = view.findViewById(R.id.task_closed_ll);

        refreshLayout = view.findViewById(R.id.task_refresh_layout);

        onClickEvent(task_unstart_ll, "unstart");
        onClickEvent(task_delayed_ll, "delayed");
        onClickEvent(task_doing_ll, "doing");
        onClickEvent(task_finished_ll, "finished");
        onClickEvent(task_closed_ll, "closed");
    }


    /**
     * Besides the click listener, each call installs the same refresh listener again, so it is set
     * five times and the last one stays.
     */
    private void onClickEvent(View view, final String fg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TaskKindListActivity.class);
                // Maps the row tag to the "which" extra; any tag other than the first four falls
                // through to "closed".
                if (fg.equals("unstart")) {
                    intent.putExtra("which", "unstart");
                } else if (fg.equals("delayed")) {
                    intent.putExtra("which", "delayed");
                } else if (fg.equals("doing")) {
                    intent.putExtra("which", "doing");
                } else if (fg.equals("finished")) {
                    intent.putExtra("which", "finished");
                } else {
                    intent.putExtra("which", "closed");
                }
                // `flag` is read when the row is clicked, so the list activity gets the same mode
                // this pager queried with.
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refresh();
            }
        });
    }

    private void refresh() {
        request();
    }


    /**
     * Sends no parameters beyond the session id; the result comes back through `RequestSuccess` or
     * `RequestFailure`.
     */
    public void request() {
        String url = "";
        switch (flag) {
            case 1:
                url = "m=task&a=dynamic&by=me";
                break;
            case 2:
                url = "m=task&a=dynamic&by=create";
                break;
        }

        Map<String, String> params = new HashMap<>();
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), 1, this);

    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        Log.d("new mission", "RequestSuccess: " + t);
        refreshLayout.setRefreshing(false);
        try {
            // Expects "data" to be an array whose entries 0 to 4 go to `tvCount00` to `tvCount04`.
            // An array shorter than five makes `get` throw `JSONException`, which is caught and
            // leaves the old counts shown.
            JSONArray list = new JSONObject(t.toString()).getJSONArray("data");

            String s0 = list.get(0).toString();
            String s1 = list.get(1).toString();
            String s2 = list.get(2).toString();
            String s3 = list.get(3).toString();
            String s4 = list.get(4).toString();
            // A JSON null entry prints as "null", so it is shown as 0 instead.
            if (s0.equals("null")) {
                s0 = "0";
            }
            if (s1.equals("null")) {
                s1 = "0";
            }
            if (s2.equals("null")) {
                s2 = "0";
            }
            if (s3.equals("null")) {
                s3 = "0";
            }
            if (s4.equals("null")) {
                s4 = "0";
            }

            // Each text has the form "共 N 项"; for N = 12 that is "共 12 项", six characters long.
            tvCount00.setText("共 " + s0 + " 项");
            tvCount01.setText("共 " + s1 + " 项");
            tvCount02.setText("共 " + s2 + " 项");
            tvCount03.setText("共 " + s3 + " 项");
            tvCount04.setText("共 " + s4 + " 项");

            setColor(tvCount00);
            setColor(tvCount01);
            setColor(tvCount02);
            setColor(tvCount03);
            setColor(tvCount04);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the characters between the two-character prefix and the two-character suffix. For "共
     * 12 项", the span covers indices 2 to 4, which is "12".
     */
    private static void setColor(TextView tvCount00) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tvCount00.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.rgb(7, 163, 214));
        builder.setSpan(blueSpan, 2, tvCount00.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCount00.setText(builder);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // `getActivity` is null once the fragment is detached, so no toast is shown after that.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the "updatedata" and "task_detail" messages trigger a reload; other messages are
     * ignored.
     */
    public void onEventMainThread(UpdateDataEvent msg) {
        if (msg.getUmsg().equals("updatedata") || msg.getUmsg().equals("task_detail")) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
