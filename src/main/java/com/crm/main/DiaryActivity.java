/*
 * Pages through a list of log entries by id, one LogDetailFragment per page, and lets the user
 * edit or delete the entry on screen. The ids and starting position come from the "log_ids" and
 * "intoPosition" extras. log_id holds the entry being acted on and is refreshed when a page is
 * selected and when the menu opens. The menu popup either opens LogEditActivity and finishes, or
 * raises an ActionSheet whose confirm choice posts a delete request; a successful reply returns
 * the deleted id to the caller and finishes. The activity is registered with EventBus from
 * onCreate to onDestroy and closes when a "LogEditSaveSuccess" message arrives.
 */
package com.crm.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.eventbus.DestoryActivityPage;
import com.crm.fragment.LogDetailFragment;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.crm.view.ActionSheet;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志详情界面
 *
 */
public class DiaryActivity extends FragmentActivity implements
        ActionSheet.ActionSheetListener, HttpUtils.RequestCallback {
    private ViewPager vp;
    private FragmentPagerAdapter adapter;
    private ArrayList<String> ids;
    /**
     * Stays empty for the starting page until the menu opens, because the page listener is
     * attached after setCurrentItem and does not fire for it.
     */
    private String log_id = "";
    private String isFirstIn = "yes";
    private int curr = 0;
    private LayoutInflater inflater;
    private Context con;
    private ImageView more;
    private LinearLayout log_detail_alter_lay;
    private LinearLayout log_detail_delete_lay;
    private JSONObject delete_json;
    private Dialog deleteDialog;
    private PopupWindow pop1;
    private View popView;
    private TextView diary_pop_bianji;
    private TextView diary_pop_delete;
    private LinearLayout back;
    /**
     * 日志详情页面首次进入提示：1第一次显示，0不显示
     */
    public static int a = 0;
    private ImageView guide_iv;
    private LinearLayout right_menu;
    private ACache mCache;
    private LinearLayout head_ll;
    private ImageView back_iv;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Actionsheet风格与iOS7一致
        setTheme(R.style.ActionSheetStyleIOS7);
        setContentView(R.layout.diary_detail);
        MyApplication.initWindow(this);
        // Registration lets onEventMainThread receive DestoryActivityPage posts; it is paired with
        // the unregister in onDestroy so a finished activity is not kept receiving events.
        EventBus.getDefault().register(this);
        init();
        listener();

    }

    private void init() {
        con = this;
        mCache = ACache.get(con);
        head_ll = (LinearLayout) findViewById(R.id.log_detail_title_relay);
        back_iv = (ImageView) findViewById(R.id.diary_detail_iv1);
        title = (TextView) findViewById(R.id.log_detail_titletv);
        more = (ImageView) findViewById(R.id.diary_detail_tv2);
        OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, title, more);

        deleteDialog = OtherStatic.createLoadingDialogBlack(this, "正在删除中，请稍等....");
        inflater = LayoutInflater.from(this);
        ids = getIntent().getStringArrayListExtra("log_ids");
        curr = getIntent().getIntExtra("intoPosition", 0);
        vp = (ViewPager) findViewById(R.id.pager);
        guide_iv = (ImageView) findViewById(R.id.guide_page_iv);
        right_menu = (LinearLayout) findViewById(R.id.log_view_right_btn);
        back = (LinearLayout) findViewById(R.id.log_view_back_btn);
        // The swipe hint applies only when there is more than one entry to page through: the
        // preference defaults to 1 and is set to 0 right away, so the first multi-entry visit gets
        // a = 1 and every later one gets 0; a single-entry or missing list always gives 0.
        if (ids != null && ids.size() > 1) {
            a = PreferencesUtils.getInt(this, "Log_first_tips", 1);
            PreferencesUtils.putInt(this, "Log_first_tips", 0);
        } else {
            /* 将首次提示置为0状态，表示不再出现 */
            a = 0;
        }
        // ids must be non-null here, since getCount calls ids.size(); each page's fragment is
        // built only from the id at its position.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LogDetailFragment.newInstance(ids.get(position), "");
            }

            @Override
            public int getCount() {
                return ids.size();
            }
        };
        deleteDialog.dismiss();
        vp.setAdapter(adapter);
        vp.setCurrentItem(curr);
        // onPageSelected keeps log_id in step with the visible page once the user swipes.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                log_id = ids.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    private void listener() {
        // The hint image is shown once and a is cleared at once, so returning to this code in the
        // same process does not show it again.
        if (a == 1) {
            guide_iv.setVisibility(View.VISIBLE);
            guide_iv.setImageResource(R.drawable.slid);
            guide_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide_iv.setVisibility(View.GONE);
                }
            });
            // 将首次提示置为0状态，表示不再出现
            a = 0;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 0 is RESULT_CANCELED, telling the caller nothing was deleted.
                setResult(0);
                finish();
            }

        });

        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAlterPop();
            }

            // The popup is rebuilt on each tap, and log_id is re-read from the current page so
            // edit and delete always act on the entry on screen.
            private void showAlterPop() {
                int current = vp.getCurrentItem();
                log_id = ids.get(current);
                popView = inflater.inflate(R.layout.common_alter_pop, (ViewGroup) findViewById(R.id.common_alter_pop_lay));
                pop1 = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with outside-touchable and focusable lets a tap
                // outside the popup or the back key dismiss it.
                pop1.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pop1.setOutsideTouchable(true);
                pop1.setFocusable(true);
                pop1.showAsDropDown(right_menu, 0, 0);
                LinearLayout common_alter_pop_lay = (LinearLayout) popView.findViewById(R.id.common_alter_pop_lay);
                // An alpha of 240 out of 255 leaves the popup background slightly see-through.
                common_alter_pop_lay.getBackground().setAlpha(240);// 0~255透明度值
                log_detail_alter_lay = (LinearLayout) popView.findViewById(R.id.common_pop_edit_lay);
                log_detail_delete_lay = (LinearLayout) popView.findViewById(R.id.common_pop_delete_lay);
                diary_pop_bianji = (TextView) popView.findViewById(R.id.common_edit_pop_tv);
                diary_pop_delete = (TextView) popView.findViewById(R.id.common_pop_delete_tv);
                diary_pop_bianji.setText(R.string.edit_rizhi);
                diary_pop_delete.setText(R.string.delete_rizhi);

                log_detail_alter_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent it = new Intent(DiaryActivity.this, LogEditActivity.class);
                        it.putExtra("log_id", log_id);
                        startActivityForResult(it, 2);
                        // finish() follows right after the editor is started, so the editor
                        // replaces this screen rather than returning to it.
                        finish();
                        pop1.dismiss();
                    }
                });

                log_detail_delete_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pop1.dismiss();
                        // The delete choice is confirmed through a second step; this activity is
                        // the listener, so the choice arrives in onOtherButtonClick.
                        ActionSheet.createBuilder(con, getSupportFragmentManager())
                                .setCancelButtonTitle("取消")
                                .setOtherButtonTitles("确定删除")
                                .setCancelableOnTouchOutside(true)
                                .setListener(DiaryActivity.this).show();
                    }
                });

            }
        });

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the only other button, 确定删除; cancelling goes to the empty onDismiss and sends
        // nothing.
        if (index == 0) {
            deleteDialog.show();
            String path = Urls.getQian() + "m=User&a=mylog_delete";
            Map<String, String> params = new HashMap<String, String>();
            params.put("log_id", log_id);
            // Request code 1 is the only code RequestSuccess acts on.
            HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 1, this);
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Dismissed before the request code is checked, so the dialog closes for any reply.
        deleteDialog.dismiss();
        if (RequestCode == 1) {
            try {
                delete_json = new JSONObject(t.toString());
                int status = delete_json.getInt("status");
                // Both status and info must be present; if either is missing or the body is not
                // JSON, the catch below shows the generic network message.
                String info = delete_json.getString("info");
                if (1 == status) {
                    Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                    Intent it = new Intent();
                    it.putExtra("delete_come", log_id);
                    // The deleted id goes back to the caller under "delete_come"
                    // so it can drop the entry.
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    // On a non-1 status the server's info text is shown and the page stays open,
                    // so the user can try again.
                    Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        deleteDialog.dismiss();
        Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();

    }

    /**
     * By the EventBus naming convention, this runs on the main thread for each DestoryActivityPage
     * posted; only the "LogEditSaveSuccess" message closes the screen, and getMsg() must not be
     * null.
     */
    public void onEventMainThread(DestoryActivityPage msg) {
        if (msg.getMsg().equals("LogEditSaveSuccess")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
