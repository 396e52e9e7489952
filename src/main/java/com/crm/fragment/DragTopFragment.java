/*
 * Hosts the dynamics screen: a themed title bar, a floating button and a tab strip over a view
 * pager, with one page per activity category. The fragment binds to MyCrmService and registers
 * with EventBus in onCreate and releases both in onDestroy, so those two methods must stay paired.
 * onCreateView builds the views and the pager once, and every onResume posts the home-user request
 * whose reply arrives in RequestSuccess or RequestFailure. Theme-change events recolour the header
 * and tabs in place.
 */
package com.crm.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentGsonBean;
import com.crm.eventbus.ChengeThemColor;
import com.crm.eventbus.DragTopEvent;
import com.crm.service.MyCrmService;
import com.crm.util.ACache;
import com.crm.util.FileSave;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.dranevan.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives the HTTP replies through HttpUtils.RequestCallback; getTopData passes this fragment as
 * the callback.
 */
public class DragTopFragment extends Fragment  implements  HttpUtils.RequestCallback{

    ModelPagerAdapter adapter;

    private LinearLayout dynamic_ll;
    private LinearLayout head_ll;

    private ImageView menu;
    private ImageView more;
    private TextView title;
    private LinearLayout show_left_button1;
    FloatingActionButton fab;
    /**
     * Also the bitmap that UploadHead saves again once storage permission is granted, and it is
     * recycled in onDestroyView.
     */
    Bitmap bit;//更换头像bitmap缓存
    View contentView;

    List<ItemEntity> list;

    private ACache mCache;
    private Context con;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private Dialog dialog;

    private String username = "";
    private String headUrl = "";
    MyIndexFragment mMyFragment = null;
    private String TAG = "DragTopFragment";
    /**
     * Index of the tab the user last selected, updated by the page-change listener set in
     * initPager.
     */
    private int tabsindex = 0;
    /**
     * Set only while the service connection is live, and null before onServiceConnected and after
     * onServiceDisconnected.
     */
    private MyCrmService service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con=getActivity();
        // 绑定服务service
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyCrmService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the matching unbindService
        // in onDestroy must use the same conn object.
        getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied against the
        // container.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.drag_top_main, null);

        dialog = OtherStatic.createLoadingDialogBlack(getActivity(), getString(R.string.loading_wait));
        dialog.setCanceledOnTouchOutside(true);

        dynamic_ll = (LinearLayout)contentView.findViewById(R.id.dynamic_ll);
        head_ll = (LinearLayout) contentView.findViewById(R.id.conent_title_relay);
        menu = (ImageView) contentView.findViewById(R.id.dongtai_iv);
        more = (ImageView)contentView.findViewById(R.id.show_right_button);
        title = (TextView) contentView.findViewById(R.id.main_titles);
        fab = (FloatingActionButton)contentView.findViewById(R.id.fab_popu);

        show_left_button1 = (LinearLayout) contentView.findViewById(R.id.show_left_button);
        // The left button is kept in the layout but hidden, so the title keeps its position
        // without the button being usable.
        show_left_button1.setVisibility(View.INVISIBLE);
        mCache = ACache.get(getActivity());
        // Colours the header views from the cached theme, and the ChengeThemColor handler repeats
        // the same call when the theme changes.
        OtherStatic.ChangeHeadColorDongTai(getActivity(),mCache,head_ll,menu,title,more);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.dymamic_tab_list_font_color));
        pagerSlidingTabStrip.setCurTabTextColor(OtherStatic.getThemColor(getActivity()));
        // The floating button is wired before the pager is built, and both need the views found
        // above.
        listener();
        initPager();
        return contentView;
    }

    @Override
    public void onResume() {
       super.onResume();
        // Runs on every resume, not just the first, so the home-user data is posted again each
        // time the screen returns.
        getTopData();
    }

    /**
     * titles and tags are parallel arrays: index i of each describes the same page, so they must
     * keep the same length and order.
     */
    String[] titles;
    String[] tags;

    private PagerManager getModelPagerManager(){
        // When getOpen_source() returns 0 the list has seven pages including "qiandao"; any other
        // value leaves that page out and gives six.
        if(OtherStatic.getOpen_source() == 0){
            titles = new String[]{ getString(R.string.all),getString(R.string.kehu), getString(R.string.shangji),getString(R.string.qiandao), getString(R.string.rizhi), getString(R.string.xiansuo), getString(R.string.hetong) };
            tags = new String[]{ "all", "kehu", "shangji", "qiandao", "rizhi", "xiansuo", "hetong" };
        }else{
            titles = new String[]{ getString(R.string.all),getString(R.string.kehu), getString(R.string.shangji), getString(R.string.rizhi), getString(R.string.xiansuo), getString(R.string.hetong) };
            tags = new String[]{ "all", "kehu", "shangji", "rizhi", "xiansuo", "hetong" };
        }

        list = new ArrayList<>();

        for( int i=0; i<titles.length; i++){
            // Each tag becomes one ItemEntity, and every page uses DynamicItem_All2 as its view,
            // so pages differ only by tag.
            ItemEntityUtil.create(tags[i]).setModelView(DynamicItem_All2.class).attach(list);
        }

        return PagerManager.begin().addFragments(list).setTitles(titles);
    }

    private void initPager() {

        // Uses the child fragment manager so the page fragments are owned by this fragment and not
        // by the activity.
        adapter = new ModelPagerAdapter(getChildFragmentManager(), getModelPagerManager());

        viewPager.setAdapter(adapter);
        // The strip must be attached after the adapter is set so it can read the page titles from
        // it.
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the selected index is recorded, and scroll callbacks are left empty.
                tabsindex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void onEventMainThread(DragTopEvent event) {
    }

    public void onEventMainThread(ChengeThemColor event) {
        // Reapplies the header colours from the cache, then sets the tab text to gray and the
        // current tab to the colour carried by the event.
        OtherStatic.ChangeHeadColorDongTai(getActivity(),mCache,head_ll,menu,title,more);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.gray));
        pagerSlidingTabStrip.setCurTabTextColor(event.getThmeColor());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (bit != null) {
                // Frees the bitmap's pixel memory together with the view, and clears the field so
                // a later recycle or save does not touch a freed bitmap.
                bit.recycle();
                bit = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        getActivity().unbindService(conn);
        super.onDestroy();
    }


    private void stopAction(int i) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    private void listener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ((MainIndexActivity) getActivity()).showMoreWindow(view);

            }
        });

    }
    private void  getTopData(){
        // The "m=index&a=homeuser" action is appended to the base returned by Urls.getQian(), and
        // request code 1 comes back in RequestSuccess.
        String requrl= Urls.getQian() + "m=index&a=homeuser";
        Map<String,String> map = new HashMap<>();
        HttpUtils.FH_POST(requrl,map, OtherStatic.getSession_id(),1,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        try {
            // Reflects into the support Fragment class and sets its private mChildFragmentManager
            // to null before super.onDetach, so the child manager is not kept once the fragment
            // detaches.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            new RuntimeException(e);
        } catch (IllegalAccessException e) {
            new RuntimeException(e);
        }
        super.onDetach();
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            try{
                // The cast only works while the bound service returns a MyCrmService.DataBinder,
                // and any failure is caught and logged, leaving service null.
                MyCrmService.DataBinder binder = (MyCrmService.DataBinder) arg1;
                service = binder.getService();
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };

    //保存头像到本地，没有存储权限时先申请
    private void UploadHead(Bitmap bit){
        // Both storage permissions are checked and requested together, under request code 123.
        String[] permsione = new String[]{ "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getContext(), permsione))
        {
            //写文件到本地
            FileSave.saveMyBitmap("head",bit);
        }
        else
        {
            // Shows the rationale string and asks for the permissions, and the answer comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this,getString(R.string.need_camera_permission),
                    123, permsione);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, so a grant of READ_EXTERNAL_STORAGE alone passes
        // this test and retries saving the cached bitmap.
        if (requestCode == 123&&grantResults.length > 0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            UploadHead(bit);
        }
    }



    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            JSONObject result = new JSONObject(t.toString());
            if (result != null) {
                Gson gson = new Gson();
                // Each of "user" and "count" is read as a string and mapped by Gson onto its own
                // nested bean type, and a missing key throws JSONException, which is caught below.
                CurrentGsonBean.user u = gson.fromJson(result.getString("user"), CurrentGsonBean.user.class);
                CurrentGsonBean.Count c = gson.fromJson(result.getString("count"), CurrentGsonBean.Count.class);
                CurrentGsonBean data = new CurrentGsonBean();
                data.setCount(c);
                data.setUser(u);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Every failure, whatever errorNo or strMsg says, shows the same retry message, unless the
        // screen has been left and the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(),getString(R.string.net_tip_retry),Toast.LENGTH_SHORT).show();
    }
}
