/*
 * Shows a one-to-one message thread with a single role and lets the user send and delete messages.
 * History is fetched a page at a time by requestMothed. Every server reply, whether history, send
 * or delete, arrives in RequestSuccess and is told apart by request code 2, 1 or 0. Messages live
 * in list, which the send button and the reply handlers change before calling
 * notifyDataSetChanged. curpage and pageSize carry paging state between the swipe handlers,
 * RequestSuccess and RequestFailure, and role_id and head_url must be set in init before the first
 * history request.
 */
package com.crm.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.jianxin.crm.R;

import com.crm.entity.ChatMsgBean;
import com.crm.main.newactivitys.BaseLoaginActivity;
import com.crm.mvp.view.OtherMessItem;
import com.crm.mvp.view.SelfMessItem;
import com.crm.util.ACache;
import com.crm.util.AlertDialog;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.android.tpush.XGPushClickedResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：消息聊天
 */
public class ChatActivity extends BaseLoaginActivity implements HttpUtils.RequestCallback {
    private Context context = this;
    @BindView(R.id.recycleview)
    EmptyRecyclerView recycleview;
    /**
     * 数据源
     **/
    private List<ChatMsgBean> list = new ArrayList<>();
    private LinearLayout back_ll;
    private ImageView back;
    private TextView title;
    private EditText edit;
    private Button send_bt;
    private ACache mCache;
    private LinearLayout head_ll;
    private Dialog deleteDialog;
    //请求接口所得到的 数据
    private JSONObject receiveJson;
    //请求发送所得到的 数据
    private JSONObject sendJson;
    /**
     * Avatar of the other party; it is stamped onto every history message and onto each message
     * the user sends.
     */
    private String head_url;

    /**
     * Id of the other party; sent as role_id when fetching history and as to_role_id when sending.
     */
    private String role_id;
    /**
     * Page of history currently wanted, 1 being the first. loadMore advances it before requesting
     * and RequestFailure steps it back, so it can name a page whose reply has not arrived yet.
     */
    private int curpage = 1;
    /**
     * Total page count from the last history reply's page field; it starts at 1, so before any
     * reply loadMore reports that everything is loaded.
     */
    private int pageSize = 1;

    @BindView(R.id.swr)
    SwipyRefreshLayout swr;
    @BindView(R.id.nomessage_view)
    LinearLayout nomessageView;

    /**
     * Adapter position of the message awaiting deletion, set when the delete is confirmed and read
     * when the request code 0 reply arrives; -1 until then.
     */
    int mesgPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        MyApplication.initWindow(this);
        // Binding must come before init, which uses the bound recycleview and swr.
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        init();
    }

    private void Listener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The message is shown at once as the user's own (self "1") before the server answers; a
        // failed send only shows a toast and leaves the bubble in the list.
        send_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = edit.getText().toString();
                // Empty input is ignored, but whitespace-only text has a length above zero and is
                // still sent.
                if (content.length()>0){
                    ChatMsgBean bean=new ChatMsgBean();
                    bean.setDate(new Date().getTime()+"");
                    bean.setHead_url(head_url);
                    bean.setMessage(content);
                    bean.setSelf("1");
                    list.add(0,bean);
                    edit.setText("");
                    recycleview.getAdapter().notifyDataSetChanged();
                    String path= Urls.getQian()+"m=Index&a=send";
                    String[] ss=new String[]{"to_role_id","content"};
                    String[] ss1=new String[]{role_id,content};
                    Map<String,String> params=new HashMap<>();
                    params.put("to_role_id",role_id);
                    params.put("content",content);
                    // Request code 1 routes the reply to the send branch of RequestSuccess.
                    HttpUtils.FH_POST(path,params, OtherStatic.getSession_id(),1,ChatActivity.this);
                }
            }
        });
        // Pulling at the top edge fetches the next older page; pulling at the bottom reloads page
        // 1 from scratch.
        swr.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction==SwipyRefreshLayoutDirection.TOP){
                    loadMore();
                }else{
                    refresh();
                }
            }
        });
    }

    /**
     * 刷新最新的数据
     */
    private void refresh() {
        // Resetting curpage to 1 makes RequestSuccess clear the list before adding the reply
        // instead of appending to it.
        curpage=1;
        requestMothed(curpage);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Example: with curpage 2 and pageSize 3, page 3 is requested; once curpage is 3 the
        // snackbar is shown and the spinner stopped without any request.
        if (curpage<pageSize){
            curpage++;
            requestMothed(curpage);
        }else{
            Snackbar.make(head_ll,"已经加载完毕！",Snackbar.LENGTH_SHORT).show();
            swr.setRefreshing(false);
        }
    }

    /**
     * Attached only to the user's own message rows. On confirm the position is recorded for the
     * reply handler, the delete dialog is shown, and the row's long-click id is sent as message_id
     * with request code 0.
     */
    AdapterView.OnItemLongClickListener longClickListener=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
            final AlertDialog ad = new AlertDialog(context);
            ad.setTitle("注意");
            ad.setMessage("确定要删除本信息？");
            ad.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ad.dismiss();
                }
            });
            ad.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mesgPosition=position;
                    ad.dismiss();
                    deleteDialog.show();
                    //基地址
                    String path=Urls.getQian()+"m=Index&a=boxdelete&message_id="+id;
                    HttpUtils.FH_POST(path,null,OtherStatic.getSession_id(),0,ChatActivity.this);
                }
            });
            return false;
        }
    };

    private void init() {
        // Shown while a delete request runs; stopAction hides it whatever the reply.
        deleteDialog=OtherStatic.createLoadingDialogBlack(context,"正在删除，请稍等....");
        mCache=ACache.get(context);
        head_ll = (LinearLayout) findViewById(R.id.chat_head_ll);
        back_ll = (LinearLayout) findViewById(R.id.chat_back_ll);
        back = (ImageView) findViewById(R.id.chat_back_iv);
        title = (TextView) findViewById(R.id.chat_name_tv);

        OtherStatic.ChangeHeadColor1(context,mCache,head_ll,back,title);

        edit = (EditText) findViewById(R.id.chat_edit);
        send_bt = (Button) findViewById(R.id.chat_bt);
        //判断是否是通知栏打开
        XGPushClickedResult message = (XGPushClickedResult) getIntent().getExtras().get("tag.tpush.NOTIFIC");
        // A notification launch carries the partner's id, user_name and img as JSON in its custom
        // content; an empty or malformed payload leaves role_id, the title and head_url unset. Any
        // other launch reads role_id, username and head from the intent extras.
        if (message!=null){
            String customContent=message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    role_id=obj.getString("id");
                    title.setText(obj.getString("user_name"));
                    head_url=obj.getString("img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Intent intent=getIntent();
            role_id=intent.getStringExtra("role_id");
            String username=intent.getStringExtra("username");
            head_url=intent.getStringExtra("head");
            title.setText(username);
        }
        Listener();
        recycleview.setEmptyView(nomessageView);
        // reverseLayout is true, so position 0 is drawn at the bottom: messages the user sends,
        // inserted at index 0, appear at the bottom, and older history pages appended to the end
        // of list appear above the rest.
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,true));
        recycleview.setAdapter(new RecyclerArrayAdapter<ChatMsgBean>(this, list) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // View type 1 is the user's own message and is the only one given the long-click
                // delete listener.
                return viewType == 1 ? new SelfMessItem(parent,longClickListener) : new OtherMessItem(parent);
            }

            @Override
            public int getViewType(int position) {
                ChatMsgBean chatMsgBean = list.get(position);
                // Only a self value of exactly "1" counts as the user's own message; null or any
                // other value is shown as the partner's.
                return chatMsgBean.getSelf() != null && chatMsgBean.getSelf().equals("1") ? 1 : 0;
            }
        });

        // The first load always asks for page 1, matching curpage's starting value.
        requestMothed(1);
    }

    private void requestMothed(int page) {
        String path=Urls.getQian()+"m=index&a=messagehistory";
        Map<String,String> params=new HashMap<>();
        params.put("role_id",""+role_id);
        params.put("p",""+page);
        // Request code 2 routes the reply to the history branch of RequestSuccess.
        HttpUtils.FH_POST(path,params,OtherStatic.getSession_id(),2,this);
    }


    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // The swipe spinner and the delete dialog are closed first, for every request code.
        stopAction();
        if (RequestCode==0){
            try {
                JSONObject json=new JSONObject(t.toString());
                int status=json.getInt("status");
                if (status==1){
                    Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    // For a recorded position above zero and below the list size the row is
                    // removed locally; any other value reloads page 1 instead.
                    if (mesgPosition>0&&mesgPosition<list.size()){
                        list.remove(mesgPosition);
                        recycleview.getAdapter().notifyDataSetChanged();
                    }else{
                        refresh();
                    }
                }else if (status==-2){
                    Toast.makeText(context,"您没有权限进行此操作!",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context,"删除失败！",Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (RequestCode==1){
            try {
            sendJson=new JSONObject(t.toString());
            if (sendJson.getInt("status")==1){
                Toast.makeText(context,"发送成功",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context,"发送失败",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"发送失败",Toast.LENGTH_LONG).show();
        }
        }else if (RequestCode==2){
            try {
                receiveJson=new JSONObject(t.toString());
                int status=receiveJson.getInt("status");
                String info=receiveJson.getString("info");
                // pageSize is read before the status is checked; if status, info or page is
                // missing, the getter throws and the catch shows the failure toast.
                pageSize=receiveJson.getInt("page");
                if (status==1&&info.equals("success")){
                    JSONArray array=receiveJson.getJSONArray("data");
                    List<ChatMsgBean> temp=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        JSONObject jo=array.optJSONObject(i);
                        int id=jo.getInt("message_id");
                        String content=jo.getString("content");
                        String self=jo.getString("self");
                        String send_time=jo.getString("send_time");
                        ChatMsgBean bean=new ChatMsgBean();
                        bean.setId(id);
                        bean.setDate(send_time);
                        bean.setMessage(content);
                        bean.setHead_url(head_url);
                        bean.setSelf(self);
                        temp.add(bean);
                    }
                    // A page-1 reply replaces the list; any later page is appended after what is
                    // already there.
                    if (curpage==1){
                        list.clear();
                    }
                    list.addAll(temp);
                    recycleview.getAdapter().notifyDataSetChanged();
                }else if (status==-1){//超时
                        // reLoad signs in again with credentials from the launch intent and, if
                        // that works, reloads page 1.
                        reLoad();
                }else{
                    Toast.makeText(context,"发送失败",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"发送失败",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Any failed request steps curpage back by one while it is above 1, so an older page that
        // failed to load can be requested again.
        if (curpage > 1) {
            curpage--;
        }
                Toast.makeText(context,"网络不可用或者服务器连接失败，请稍后重试！",Toast.LENGTH_SHORT).show();
        stopAction();
    }

    private void stopAction(){
        // Both checks make repeated calls harmless: the spinner and the dialog are only closed
        // when currently active.
        if (swr!=null&&swr.isRefreshing()){
            swr.setRefreshing(false);
        }
        if (deleteDialog!=null&&deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
    }

    private void reLoad() {
        String orgname=getIntent().getStringExtra("orgname");
        String loginname=getIntent().getStringExtra("loginname");
        String password=getIntent().getStringExtra("password");
        // Credentials come from the loginname and password extras; success reloads page 1 and
        // failure shows a login timeout toast.
        Login(loginname, password, new LoginCallback() {
            @Override
            public void onLoadSuccess() {
                refresh();
            }
            @Override
            public void onLoadFailed(int errorCode) {
                Toast.makeText(ChatActivity.this,"登陆超时！",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
