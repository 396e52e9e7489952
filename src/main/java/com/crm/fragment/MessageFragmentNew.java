/*
 * Shows the messages tab: four fixed entries that each open their own screen, a write button, and
 * a paged list of conversations fetched by POST to the messagelist endpoint. refresh() and
 * loadMore() both go through requestMothed, and the reply comes back to RequestSuccess or
 * RequestFailure, which stop the list's refresh and load indicators first. currpage and pagesize
 * are shared between these paths: page 1 replaces the rows, later pages append, and pagesize from
 * each reply decides whether the load-more footer shows. list and role_ids must grow and shrink
 * together, since a row's index is used for both.
 */
package com.crm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.MessageLeftAdapter;
import com.crm.entity.MessageLeftGsonBean;
import com.crm.listview.XListView;
import com.crm.main.ChatActivity;
import com.crm.main.SendMessage1Activity;
import com.crm.main.newactivitys.AnnouncementActivity;
import com.crm.main.newactivitys.CommentMeActivity;
import com.crm.main.newactivitys.MyReplayCommentActivity;
import com.crm.main.newactivitys.SystemMessActivity;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Own class missing from the tree: the Messages tab of MainIndexActivity.
 * Entries at the top open system messages, announcements, comments on my logs and my comments;
 * below them the conversations with colleagues (m=index&a=messagelist), newest first, each
 * opening ChatActivity. The title bar's write button opens SendMessage1Activity.
 * The list is reloaded from page 1 each time the tab is shown or the activity comes back.
 */
public class MessageFragmentNew extends Fragment implements HttpUtils.RequestCallback {
    private Context mContext;
    private View rootView;
    private LinearLayout head_ll, write_ll;
    private ImageView write_iv;
    private TextView title_tv;
    private XListView listview;
    private LinearLayout system_ll, announce_ll, commentme_ll, mycomment_ll;
    /**
     * Conversations shown by the adapter; role_ids holds the colleague of each row at the same
     * index (the row bean has no role_id).
     */
    private List<MessageLeftGsonBean> list = new ArrayList<MessageLeftGsonBean>();
    private List<String> role_ids = new ArrayList<String>();
    private MessageLeftAdapter adapter;
    /**
     * Page last requested, and the page count from the last reply.
     */
    private int currpage = 1;
    /**
     * Starts at 1, so loadMore before any reply finds no next page. A reply with page 3 lets pages
     * 2 and 3 be fetched.
     */
    private int pagesize = 1;

    public MessageFragmentNew() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before findViewById, which builds the adapter and colours the title
        // bar with it.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.message_fragment_new, container, false);
        findViewById(inflater);
        initListener();
        return rootView;
    }

    private void findViewById(LayoutInflater inflater) {
        head_ll = (LinearLayout) rootView.findViewById(R.id.msgf_head_ll);
        title_tv = (TextView) rootView.findViewById(R.id.msgf_title_tv);
        write_ll = (LinearLayout) rootView.findViewById(R.id.msgf_write_ll);
        write_iv = (ImageView) rootView.findViewById(R.id.msgf_write_iv);
        listview = (XListView) rootView.findViewById(R.id.msgf_listview);
        // Inflated with listview as parent but not attached, so its layout params suit the list;
        // addHeaderView attaches it afterwards.
        View header = inflater.inflate(R.layout.message_fragment_header, listview, false);
        system_ll = (LinearLayout) header.findViewById(R.id.msgf_system_ll);
        announce_ll = (LinearLayout) header.findViewById(R.id.msgf_announce_ll);
        commentme_ll = (LinearLayout) header.findViewById(R.id.msgf_commentme_ll);
        mycomment_ll = (LinearLayout) header.findViewById(R.id.msgf_mycomment_ll);
        // The entries come after XListView's own pull header, so conversation rows start at
        // getHeaderViewsCount().
        listview.addHeaderView(header, null, false);
        adapter = new MessageLeftAdapter(list, mContext);
        listview.setAdapter(adapter);
        // Load-more stays off until a reply reports more than one page.
        listview.setPullLoadEnable(false);
        ChangeHeadColor();
    }

    private void initListener() {
        write_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SendMessage1Activity.class));
            }
        });
        system_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SystemMessActivity.class));
            }
        });
        announce_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AnnouncementActivity.class));
            }
        });
        commentme_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CommentMeActivity.class));
            }
        });
        mycomment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyReplayCommentActivity.class));
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With XListView's pull header and the entries header, getHeaderViewsCount() is 2,
                // so position 2 maps to row 0. A tap on the footer gives an index past list.size()
                // and is ignored.
                int index = position - listview.getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    // The extras ChatActivity reads when it is not opened from a notification.
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // role_ids is read at the same index as list. This holds because
                    // RequestSuccess fills and clears both together.
                    intent.putExtra("role_id", role_ids.get(index));
                    intent.putExtra("username", list.get(index).getUser_name());
                    intent.putExtra("head", list.get(index).getImg());
                    startActivity(intent);
                }
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainIndexActivity hides the tabs it is not showing; a hidden tab waits for
        // onHiddenChanged.
        if (!isHidden()) {
            // Reloads page 1 each time, so coming back from ChatActivity shows fresh rows.
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the tab again reloads from page 1 and drops any pages loaded earlier.
            refresh();
        }
    }

    /**
     * Re-applies the theme colour to the title bar; MainIndexActivity calls it when the theme
     * changes.
     */
    public void ChangeHeadColor() {
        OtherStatic.ChangeTitleBackgroundColor(mContext, head_ll);
        OtherStatic.ChangeTitleTextColor(mContext, title_tv);
        OtherStatic.ChangeTitleAddImageColor(mContext, write_iv);
    }

    private void refresh() {
        // Resetting to 1 makes RequestSuccess clear both lists before adding the reply's rows.
        currpage = 1;
        requestMothed(currpage);
    }

    private void loadMore() {
        // Example: with pagesize 3, calls at currpage 1 and 2 move on to pages 2 and 3. At 3 the
        // toast shows, the footer hides and the load indicator stops.
        if (currpage < pagesize) {
            currpage++;
            requestMothed(currpage);
        } else {
            Toast.makeText(mContext, "数据已经加载完毕！", Toast.LENGTH_SHORT).show();
            listview.setPullLoadEnable(false);
            stopAction();
        }
    }

    private void requestMothed(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // The page number goes in the p form field, so page 2 is sent as p=2; the session id is
        // passed separately.
        params.put("p", "" + page);
        HttpUtils.FH_POST(Urls.getQian() + "m=index&a=messagelist", params, OtherStatic.getSession_id(), 1, this);
    }

    /**
     * Reply: status (1 ok), info, page (page count) and data[] of {role_id, user_name, img,
     * content, last_send_time}; last_send_time is shown as sent.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // The indicators stop first, so they also stop when the body is not JSON or a key is
        // missing and the catch below is taken.
        stopAction();
        try {
            JSONObject json = new JSONObject(t.toString());
            int status = json.getInt("status");
            if (status == 1) {
                // page in the reply is the page count, not the current page, and is kept for
                // loadMore.
                pagesize = json.getInt("page");
                JSONArray array = json.getJSONArray("data");
                // Only a page-1 reply clears, so a refresh drops earlier pages while a load-more
                // reply appends after them.
                if (currpage == 1) {
                    list.clear();
                    role_ids.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    MessageLeftGsonBean bean = new MessageLeftGsonBean();
                    // getString throws when a key is absent. The catch then skips
                    // notifyDataSetChanged for this reply.
                    bean.setUser_name(jo.getString("user_name"));
                    bean.setImg(jo.getString("img"));
                    bean.setContent(jo.getString("content"));
                    bean.setLast_send_time(jo.getString("last_send_time"));
                    list.add(bean);
                    role_ids.add(jo.getString("role_id"));
                }
                // The footer shows while pages remain: currpage 1 of 3 shows it, and 3 of 3 hides
                // it.
                listview.setPullLoadEnable(currpage < pagesize);
                adapter.notifyDataSetChanged();
            } else {
                // On any status other than 1, the rows and paging are left as they were and info
                // is shown as the message.
                Toast.makeText(mContext, json.getString("info"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        stopAction();
        // Undoing the increment from loadMore lets the next load-more ask for the same page again;
        // for example, a failed page 2 returns currpage to 1.
        if (currpage > 1) {
            currpage--;
        }
        Toast.makeText(mContext, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on every reply and on an exhausted loadMore. Both calls only reset labels and the
     * header height when nothing is running.
     */
    private void stopAction() {
        listview.stopAutoRefresh();
        listview.stopLoadMore();
    }
}
