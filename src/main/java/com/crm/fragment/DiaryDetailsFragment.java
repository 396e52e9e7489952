/*
 * Shows one diary entry with its author, type, praise count and comments, and lets the user toggle
 * praise and post a comment. onCreate takes the entry model from ItemEntityUtil, and initView
 * reads its log id and posts a detail request. Every request goes through HttpUtils with this
 * fragment as callback, and a request code picks the branch in RequestSuccess: 1 loads the detail,
 * 2 toggles praise, and 3 adds a comment. The loading dialog is shown before each request and
 * dismissed when its response or failure arrives. The praise flag and count are kept in fields and
 * changed only when the praise animation ends, and they are written back into the loaded result.
 */
package com.crm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.DiaryVHAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.DiaryDetailResult;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.crm.view.DividerLine;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.FullLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDetailsFragment extends Fragment implements HttpUtils.RequestCallback, View.OnClickListener {
    private ImageView head;
    private TextView name, department, time, type, title, content, comment_counts, praise_counts,comment_counts1;
    private View log_relay;
    private EditText log_reply_edit;
    private Button log_reply_bt;
    private LinearLayout log_spage_praise_ll;
    private ImageView log_spage_praise_iv, no_reply_iv;
    /**
     * Log id taken from the model in initView; it is sent with praise requests.
     */
    private String id = "";
    private String senMessage = "";
    /**
     * Stays null until request 1 returns; the praise animation end listener and comment posting
     * both read its entry.
     */
    private DiaryDetailResult result = null;
    /**
     * Number of comments shown; set from the detail, then replaced by the size of the list
     * returned after a comment is posted.
     */
    private int comment_count = 0;
    /**
     * Mirrors whether the current user has praised the entry; onClick reads it to choose between
     * the add and remove requests.
     */
    private boolean ispraise = false;
    private int praise = 0;

    private ItemEntity item;
    private DiaryVHAdapter adapter;
    private Animation scaleAnimation, scaleAnimation1;
    private CurrentBean bean;
    private Dialog dlg;
    private EmptyRecyclerView elistv;
    private View view;

    public DiaryDetailsFragment() {
    }

    public DiaryDetailsFragment newInstance(String param1, String param2) {
        DiaryDetailsFragment fragment = new DiaryDetailsFragment();
        Bundle args = new Bundle();

        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because initView casts its content to CurrentBean to
        // get the log id.
        item = ItemEntityUtil.getModelData(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_log_spage, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The animations and the dialog are created before any request, because the responses play
        // the animation and dismiss the dialog.
        initAnimation();

        dlg = OtherStatic.createLoadingDialog(getActivity(), "正在加载数据...");
        head = (ImageView) v.findViewById(R.id.log_spage_userpic);
        name = (TextView) v.findViewById(R.id.log_spage_name);
        department = (TextView) v.findViewById(R.id.log_spage_depart);
        time = (TextView) v.findViewById(R.id.log_spage_time);
        type = (TextView) v.findViewById(R.id.log_spage_type);
        title= (TextView) v.findViewById(R.id.log_spage_title);
        content = (TextView) v.findViewById(R.id.log_spage_content);

        comment_counts = (TextView) v.findViewById(R.id.log_spage_reply_counts);
        praise_counts = (TextView) v.findViewById(R.id.log_spage_praise_counts);
        no_reply_iv = (ImageView) v.findViewById(R.id.log_spage_iv);
        elistv = (EmptyRecyclerView) v.findViewById(R.id.empty_recycleview);
        // no_reply_iv is assigned on the line above because setupRecyclerView uses it as the empty
        // view; with the order swapped, the empty view would be null.
        setupRecyclerView(null);
        log_relay = v.findViewById(R.id.log_spage_reply_ll);
        log_reply_edit = (EditText) v.findViewById(R.id.log_spage_reply_edit);
        log_reply_edit.setHintTextColor(getResources().getColor(R.color.hint_font_color));
        log_reply_bt = (Button) v.findViewById(R.id.log_spage_reply_bt);

        log_spage_praise_ll = (LinearLayout) v.findViewById(R.id.log_spage_praise_ll);
        log_spage_praise_iv = (ImageView) v.findViewById(R.id.log_spage_praise_iv);

        initListener();
        bean = (CurrentBean) item.getContent();
        id = bean.getLog_id();
        // Runs last, after the listeners and adapter exist, so a response can fill every view.
        getData(bean.getLog_id());
    }

    private void initListener() {
        log_spage_praise_ll.setOnClickListener(this);
        log_reply_bt.setOnClickListener(this);
    }

    /**
     * The argument is not read here; the empty view always comes from the no_reply_iv field.
     */
    private void setupRecyclerView(View emtpyview) {
        adapter = new DiaryVHAdapter(getActivity());
        FullLinearLayoutManager manager = new FullLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        elistv.setLayoutManager(manager);

        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        // Opaque light grey in ARGB form, drawn as a 1-pixel line between comments.
        dividerLine.setColor(0xffdddddd);
        elistv.addItemDecoration(dividerLine);
        elistv.setEmptyView(no_reply_iv);
        elistv.setAdapter(adapter);
    }


    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Runs first for every request code, so the dialog closes whether or not the response is
        // usable.
        dismissDlg();
        if (RequestCode == 1) {
            Gson gson = new Gson();
            result = gson.fromJson(t.toString(), DiaryDetailResult.class);
            // Only status 1 fills the screen; any other status leaves the layout as inflated.
            switch (result.getStatus()) {
                case 1:
                    initDiaryInfo(result.getList());
                    break;
            }
        }
        if (RequestCode == 2) {//点赞
            try {
                JSONObject jb = new JSONObject(t.toString());
                int status = jb.getInt("status");
                // Status 2 means the toggle failed. Any other status plays the grow animation, and
                // the state flip happens only when that animation ends.
                if (status == 2) {
                    Toast.makeText(getActivity(), "点赞失败！", Toast.LENGTH_SHORT).show();
                } else {
                    log_spage_praise_iv.startAnimation(scaleAnimation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (RequestCode == 3) {//评论
            try {
                JSONObject messageresul = new JSONObject(t.toString());
                int status = messageresul.getInt("status");
                // On success the server returns the full comment list, which replaces the
                // adapter's list rather than being appended. Example: 4 returned comments set the
                // count text to "4".
                if (status == 1) {
                    //评论成功
                    log_reply_edit.setText("");
                    Gson gson = new Gson();
                    List<DiaryDetailResult.DiaryEntity.CommentItem> items = gson.fromJson(messageresul.getString("comment_list"), new TypeToken<List<DiaryDetailResult.DiaryEntity.CommentItem>>() {
                    }.getType());
                    if (items != null) {
                        comment_count = items.size();
                        comment_counts.setText(comment_count + "");
                        adapter.clearList();
                        adapter.addList(items);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //评论失败
                    Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDiaryInfo(DiaryDetailResult.DiaryEntity list) {
        // The avatar URL is the server host followed by the image path from the entry.
        Glide.with(getActivity())
                .load(Urls.getHost() + list.getImg())
                .centerCrop()
                .crossFade()
                .into(head);
        name.setText(list.getUser_name());
        String date = TimeUtils.getTimeMillis(list.getCreate_date(), TimeUtils.DEFAULT_DATE_FORMAT);
        department.setText(list.getDepartment_name());
        time.setText(date);
        // Ids 1 to 4 map to a label; any other id leaves the type text unchanged.
        String category_id = list.getCategory_id();//日志类型1.沟通日志
        if ("1".equals(category_id)) {
            type.setText("沟通日志");
        } else if ("2".equals(category_id)) {
            type.setText("月报");
        } else if ("3".equals(category_id)) {
            type.setText("周报");
        } else if ("4".equals(category_id)) {
            type.setText("日报");
        }
        title.setText(list.getSubject());
        String cs = "0";
        // A null praise count is shown as "0".
        if(list.getPraise_count() == null) {
            cs = "0";
        } else {
            cs = list.getPraise_count();
        }
        content.setText(list.getContent());
        comment_count = Integer.valueOf(list.getComment_count());
        comment_counts.setText(comment_count+"");
        praise_counts.setText(cs+"");
        // The numeric praise count falls back to 0 when parsing fails, for example on null.
        // Example: "7" gives praise 7, and a later successful praise makes it 8.
        try {
            praise = Integer.valueOf(list.getPraise_count());
        } catch (Exception e) {
            praise = 0;
            e.printStackTrace();
        }
        // Only an is_praised value of 1 counts as praised and shows the red icon; any other value
        // shows the grey one.
        ispraise = (list.getIs_praised() == 1) ? true : false;
        if (ispraise) {
            log_spage_praise_iv.setImageResource(R.drawable.praise_red);
        } else {
            log_spage_praise_iv.setImageResource(R.drawable.praise_gray);
        }
        initMessageList(list.getComment_list());
    }


    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // The dialog is dismissed before the isAdded check so it still closes after detach; the
        // toast needs an attached activity and is skipped otherwise.
        dismissDlg();
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe to call when the dialog was never shown, since it dismisses only a non-null dialog that
     * is showing.
     */
    private void dismissDlg() {
        if (dlg != null) {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        }
    }

    // 获取单个简述
    public void getData(String logid) {
        // Request code 1 routes the response to the detail branch of RequestSuccess.
        dlg.show();
        String path = Urls.getQian() + "m=User&a=mylog_view";// 简述详情
        Map<String, String> params = new HashMap<>();
        params.put("log_id", logid);
        HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 1,this);
    }


    /**
     * Replaces the adapter's comments with the given list instead of adding to them.
     */
    private void initMessageList(List<DiaryDetailResult.DiaryEntity.CommentItem> comment_list) {
        adapter.clearList();
        adapter.addList(comment_list);
        adapter.notifyDataSetChanged();
    }

    private void initAnimation() {
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_biger);
        scaleAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_smaller);
        // When the grow animation ends, the shrink animation starts and the praise state flips.
        // The count moves by one in the direction set by the state before the flip, and the loaded
        // result is updated to match the screen.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                log_spage_praise_iv.startAnimation(scaleAnimation1);
                // Checked before the flip below: a praised entry loses one and turns grey, an
                // unpraised one gains one and turns red.
                if (ispraise) {
                    praise = praise - 1;
                    log_spage_praise_iv.setImageResource(R.drawable.praise_gray);
                } else {
                    praise = praise + 1;
                    log_spage_praise_iv.setImageResource(R.drawable.praise_red);
                }
                ispraise = !ispraise;
                result.getList().setIs_praised(ispraise ? 1 : 0);
                result.getList().setPraise_count(praise + "");
                praise_counts.setText(praise + "");
            }
        });

    }

    /**
     * The parameter shadows the field. True sends praise_remove and false sends praise_add, both
     * with request code 2 and the stored log id.
     */
    private void praiseMothed(boolean ispraise) {
        Map<String, String> params = new HashMap<>();
        params.put("log_id", id);
        if(ispraise) {
            HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_remove", params, OtherStatic.getSession_id(), 2,this);
        } else {
            HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_add", params, OtherStatic.getSession_id(), 2,this);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == log_spage_praise_ll) {
            // The dialog stays up until the code-2 response or failure dismisses it.
            dlg.show();
            praiseMothed(ispraise);// 点赞
        }
        if (v == log_reply_bt) {
            //收起软键盘
            InputMethodManager inputManager =
                    (InputMethodManager) log_reply_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(log_reply_edit.getWindowToken(), 0);
            senMessage = log_reply_edit.getText().toString();
            // The text is not trimmed, so whitespace-only input passes this check.
            if(senMessage.equals("") || senMessage.length() <= 0) {
                Toast.makeText(getActivity(),"评论内容不能为空！",Toast.LENGTH_SHORT).show();
            } else if (result == null || result.getList() == null) {
                Toast.makeText(getActivity(),"评论失败！",Toast.LENGTH_SHORT).show();
            } else {
                dlg.show();
                String path = Urls.getQian() + "m=User&a=comment_add";
                Map<String, String> params = new HashMap<>();
                // Uses the loaded result, so posting is only possible once request 1 has
                // returned a detail.
                params.put("log_id",result.getList().getLog_id());
                // Role id of the loaded entry, sent as the comment's recipient.
                params.put("to_role_id",result.getList().getRole_id());
                params.put("content",senMessage);
                // Request code 3 routes the response to the comment branch, which clears the input
                // and reloads the list.
                HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 3,this);
            }
        }

    }

}
