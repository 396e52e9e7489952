/*
 * Shows a diary entry's details and comments and lets the user post a new comment on it. The diary
 * id arrives as a fragment argument; onCreateView binds the views with ButterKnife, then initView
 * creates the loading dialog, sets up the recycler view and requests the details. The detail
 * request (code 1) and the comment post (code 3) share one callback, which closes the dialog and
 * then dispatches on the request code. A successful post returns the full comment list, which
 * replaces the adapter's contents. Posting needs the loaded details, because the log id and the
 * role id sent with a comment come from them.
 */
package com.crm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.adapter.LogDetailpinglunAdapter;
import com.crm.entity.DiaryDetailResult;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment的实现类
 * 日记详情
 */
public class LogDetailFragment extends Fragment {

    /**
     * Argument key for the diary id passed to newInstance.
     */
    private static final String ARG_PARAM1 = "log_id";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays empty when the fragment was created without arguments, and that value is still sent to
     * the server.
     */
    private String id="";
    /**
     * Text of the comment being posted; it is cleared only after the server accepts it.
     */
    private String senMessage = "";
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.log_spage_reply_bt)
    Button logSpageReplyBt;
    @BindView(R.id.log_spage_reply_edit)
    EditText logSpageReplyEdit;
    @BindView(R.id.log_spage_reply_ll)
    LinearLayout logSpageReplyLl;
    private String mParam2="";
    LogDetailpinglunAdapter adapter;
    Context c;
    /**
     * 返回newiInstance的实例
     * @param mid
     * @param param2
     * @return
     */
    public static LogDetailFragment newInstance(String mid, String param2) {
        LogDetailFragment fragment = new LogDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mid);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LogDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view=inflater.inflate(R.layout.fragment_log_detail, container, false);
        ButterKnife.bind(this,view);
        c = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view){
        // The dialog must exist before getData runs, because getData shows it at once.
        dlg= OtherStatic.createLoadingDialog(getActivity(),"正在加载数据...");
        // 初始化的时候开始加载数据
        setupRecyclerView();
        getData(id);
    }

    private void setupRecyclerView(){
        adapter=new LogDetailpinglunAdapter(getActivity());
        recycleView.setLayoutManager(new LinearLayoutManager(c));
        recycleView.setAdapter(adapter);
    }

    /**
     * 在这里加载数据
     */
    public void getData(String logid){
        // The callback hides the dialog through dismissDlg on both success and failure.
        dlg.show();
        String path= Urls.getQian()+"m=User&a=mylog_view";
        Map<String,String> params=new HashMap<String,String>();
        // 把日记的id传递过去
        params.put("log_id",logid);
        // 请求1表示日记的详情的返回
        HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(),1,callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * One callback serves both requests. Code 1 carries the diary details, and code 3 carries the
     * reply to a posted comment.
     */
    HttpUtils.RequestCallback callback=new HttpUtils.RequestCallback() {
        @Override
        public void RequestSuccess(Object t, int RequestCode) {
            // The dialog is closed before parsing, so it goes away even when the response cannot
            // be read.
            dismissDlg();
            if(RequestCode==1){
                try {
                    Gson gson=new Gson();
                    // Kept in a field because onClick needs it; a status other than 1 still stores
                    // the result but leaves the list unchanged.
                    result=gson.fromJson(t.toString(),DiaryDetailResult.class);
                    if(result.getStatus()==1){
                        adapter.setData(result);
                    }
                }catch (Exception e){
                    Toast.makeText(c,"加载失败!",Toast.LENGTH_SHORT).show();
                }
            }else if(RequestCode==3){
                try {
                    // The reply is read as a JSON object whose comment_list field is then decoded
                    // with Gson into comment items.
                    JSONObject messageresul = new JSONObject(t.toString());
                    if (messageresul.getInt("status") == 1) {
                        // Only an accepted comment clears the input, so after a rejection the
                        // user's text stays in place.
                        senMessage="";
                        logSpageReplyEdit.setText("");
                        Gson gson=new Gson();
                        List<DiaryDetailResult.DiaryEntity.CommentItem> items= gson.fromJson(messageresul.getString("comment_list")
                                ,new TypeToken<List<DiaryDetailResult.DiaryEntity.CommentItem>>(){}.getType());
                        if(items!=null){
                            // The returned list replaces the whole list instead of being appended,
                            // so the comments match the server.
                            adapter.clearList();
                            adapter.addList(items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSON error here is only printed; other exceptions show the load-failure
                    // toast.
                    e.printStackTrace();
                }catch (Exception e){
                    Toast.makeText(c,"加载失败!",Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
            dismissDlg();
            // The failure message is chosen by request code: the comment message for code 3, the
            // load message otherwise.
            Toast.makeText(c, RequestCode==3 ? "评论失败！" : "加载失败!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Null until a detail response has been parsed.
     */
    DiaryDetailResult result;

    @OnClick(R.id.log_spage_reply_bt)
    public void onClick() {
        // The keyboard is hidden before validation, so it closes even when the text is rejected.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(logSpageReplyEdit.getWindowToken(), 0);
        senMessage=logSpageReplyEdit.getText().toString();
        if(senMessage.equals("")||senMessage.length()<=0){
            Toast.makeText(getActivity(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 日记详情尚未加载成功时无法评论
        if (result == null || result.getList() == null) {
            return;
        }
        dlg.show();
        // 评论
        String path= Urls.getQian()+"m=User&a=comment_add";
        Map<String,String> params=new HashMap<String,String>();
        // The log id and the addressee's role id come from the loaded diary, not from the fragment
        // argument.
        params.put("log_id",result.getList().getLog_id());
        params.put("to_role_id",result.getList().getRole_id());
        params.put("content", senMessage);
        // 请求3，表示评论的返回
        HttpUtils.FH_POST(path,params, OtherStatic.getSession_id(),3,callback);
    }

    private void dismissDlg(){
        // Checks both null and isShowing, so it can be called after any response.
        if(dlg!=null&&dlg.isShowing()){
            dlg.dismiss();
        }
    }

    /**
     * Created in initView and shared by both requests.
     */
    private Dialog dlg;
}
