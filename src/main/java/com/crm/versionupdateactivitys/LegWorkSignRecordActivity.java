/*
 * Shows one user's field sign-in records for a chosen day as numbered markers joined by a line on
 * an AMap map, with the same records in a list below. onCreate wires the views, reads the user
 * from the intent extra "b", then requests that user's records for the chosen day. RequestSuccess
 * parses the reply with Gson into lws_list, and createlatLonPoint rebuilds the map overlays and
 * the list rows together. The day is held in choicetime; the calendar picker and the floating card
 * list both change it and send a new request. Each marker's snippet carries its row index, so its
 * info window is built from the matching list row.
 */
package com.crm.versionupdateactivitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.crm.adapter.LegWorkSignAdapter;
import com.crm.entity.LegWorkSignBean;
import com.crm.fragment.dummy.MapSignItemView;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.sortlistview.SortModel;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ModelListAdapter;
import github.chenupt.multiplemodel.ViewManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的外勤签到界面
 */
public class LegWorkSignRecordActivity extends FragmentActivity implements HttpUtils.RequestCallback, RapidFloatingActionContentCardListView.OnRapidFloatingActionContentCardListViewListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener {
    private LinearLayout maplay;
    private ImageView legworksign_back_iv, legworksign_calender_iv;
    private XListView2 refreshlistview;
    private PullToRefreshLayout refreshLayout;
    private Context context;
    private TextView legworksign_date_tv, legworksign_user_tv;
    private LinearLayout legworksign_head_ll, legworksign_back_ll, legworksign_calender_ll, contentlayout, no_nomessage_ll;
    private MapView legworksign_map;
    private Marker currMarker;
    private AMap aMap;
    private UiSettings uiSettings;
    private ACache mCache;
    private JSONObject lws_json;
    LegWorkSignBean lt;
    private List<LegWorkSignBean.SginItem> lws_list = new ArrayList<LegWorkSignBean.SginItem>();
    private LegWorkSignAdapter legWorkSignAdapter;
    private XListView2 leglistView;
    private SortModel bean;
    private String[] arr;
    private String role_id;
    private ModelListAdapter adapter;
    private List<ItemEntity> resultList = new ArrayList<>();
    /**
     * 日历选择控件
     */

    private Calendar cal;
    // oncheckbox menu控件

    private CheckBox fullScr;

    private List<LatLonPoint> latLngs = new ArrayList<LatLonPoint>();
    /**
     * Expanded map height; findViewById replaces this default with the content layout's height
     * from its layout params, before any resize happens.
     */
    private int fullscreen = 200, defulh = 200;

    /**
     * Selected day as epoch milliseconds; it starts at the current time and requestData sends it
     * to the server in seconds.
     */
    long choicetime = 0;



    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaButton;
    private RapidFloatingActionHelper rfabHelper;
    /**
     * Day choices shown in the floating card list, in the same order as its rows, so a clicked
     * position indexes straight into this list.
     */
    List<CardItem> cardItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysignrecord);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        // Must run before the permission branch below, because requestData reads role_id and
        // writes the date title, and both are set up here.
        findViewById();
        initEventListener();

        OpenSourceTools sourcetool = new OpenSourceTools();
        // When checkPermission is true a full-screen dialog is shown and no records are requested
        // here; otherwise the first request goes out at once.
        if (sourcetool.checkPermission()) {
            sourcetool.showFullScreenDialog(this);
        } else {
            requestData();
        }
        // The MapView must get onCreate before initMap fetches its map; createlatLonPoint also
        // fetches the map itself if aMap is still null.
        legworksign_map.onCreate(savedInstanceState); // 此方法必须重写
        initMap();
    }

    private void initMap() {
        // The guard keeps the map listeners and UI settings from being applied twice.
        if (aMap == null) {
            aMap = legworksign_map.getMap();
            uiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    private void findViewById() {

        fullScr = (CheckBox) findViewById(R.id.full_btn);

        fullScr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the small map: an unchecked box expands the map to the saved full
                // height, and a checked one sets it to 200dp. onMarkerClick also reads this state.
                setMapFullScreen(!isChecked);

            }
        });

        maplay = (LinearLayout) findViewById(R.id.map_layout);
        contentlayout = (LinearLayout) findViewById(R.id.content_layout);
        fullscreen = contentlayout.getLayoutParams().height;

        // The user whose records are shown arrives as the Serializable extra "b"; its role id
        // selects the records on the server.
        bean = (SortModel) getIntent().getExtras().getSerializable("b");

        rfaLayout = (RapidFloatingActionLayout) findViewById(R.id.card_list_sample_rfal);
        rfaButton = (RapidFloatingActionButton) findViewById(R.id.card_list_sample_rfab);
        initFAB();

        legworksign_head_ll = (LinearLayout) findViewById(R.id.legworksign_head_ll);
        legworksign_back_ll = (LinearLayout) findViewById(R.id.legworksign_back_ll);
        legworksign_calender_ll = (LinearLayout) findViewById(R.id.legworksign_calender_ll);

        legworksign_date_tv = (TextView) findViewById(R.id.legworksign_date_tv);
        legworksign_user_tv = (TextView) findViewById(R.id.legworksign_user_tv);

        legworksign_back_iv = (ImageView) findViewById(R.id.legworksign_back_iv);
        legworksign_calender_iv = (ImageView) findViewById(R.id.legworksign_calender_iv);

        legworksign_map = (MapView) findViewById(R.id.legworksign_map);
        leglistView = (XListView2) findViewById(R.id.refreshlistview);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        no_nomessage_ll = (LinearLayout) findViewById(R.id.nomessage_view);

        // Pulling is disabled both ways, so the list only changes when a new day is requested.
        leglistView.setCanPullDown(false);
        leglistView.setCanPullUp(false);
        leglistView.setDivider(null);

        OtherStatic.ChangeHeadColorMyLegWorkSign(LegWorkSignRecordActivity.this, mCache, legworksign_head_ll, legworksign_back_iv, legworksign_date_tv, legworksign_user_tv, legworksign_calender_iv);
        if (bean != null) {
            legworksign_user_tv.setText(bean.getName());
            role_id = bean.getRole_id();
        }

        // Each row is rendered by MapSignItemView; getInfoWindow reuses this adapter to build the
        // marker pop-up for the same row.
        adapter = new ModelListAdapter(
                this,
                ViewManager
                        .begin()
                        .addModel(MapSignItemView.class));

        leglistView.setAdapter(adapter);

        choicetime = new Date().getTime();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        // This activity supplies the info window views and handles marker, map and info window
        // clicks.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    private void initEventListener() {
        legworksign_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        legworksign_calender_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked value replaces choicetime, time of day included, and triggers a new
                // request; the picker opens on the current time, not on the day being shown.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        choicetime = date.getTime();
                        requestData();
                    }
                })
                        .setInitialDate(Calendar.getInstance().getTime())
                        .build()
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each activity lifecycle call forwarded to it, here and in onPause,
        // onSaveInstanceState and onDestroy.
        legworksign_map.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
        legworksign_map.onPause();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        legworksign_map.onSaveInstanceState(outState);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        legworksign_map.onDestroy();
    }

    /// net work
    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        // Any parse failure is swallowed here, including a non-numeric coordinate or a missing
        // list. The screen then clears the old records and shows the empty state.
        try {
            // Parsing into a JSONObject first makes a malformed reply fail before Gson runs.
            lws_json = new JSONObject(response.toString());
            Gson gson = new Gson();
            lt = gson.fromJson(response.toString(), LegWorkSignBean.class);
            lws_list.clear();
            lws_list.addAll(lt.getList());
            // An empty list still goes through createlatLonPoint below, which clears the old
            // markers, line and rows.
            if (lws_list.size() == 0) {
                leglistView.setVisibility(View.GONE);
                no_nomessage_ll.setVisibility(View.VISIBLE);
                leglistView.setCanPullUp(false);
            } else {
                leglistView.setVisibility(View.VISIBLE);
                no_nomessage_ll.setVisibility(View.GONE);
                leglistView.setCanPullUp(false);
            }
            createlatLonPoint(lws_list);
        } catch (Exception e) {
            e.printStackTrace();
            lws_list.clear();
            resultList.clear();
            adapter.clearList();
            adapter.notifyDataSetChanged();
            if (aMap != null) {
                aMap.clear();
            }
            leglistView.setVisibility(View.GONE);
            no_nomessage_ll.setVisibility(View.VISIBLE);
            Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Rebuilds both views in one pass over csl_list: item i becomes a marker labelled i+1 with
     * snippet "i", a vertex of the route line in list order, and list row i. For example, three
     * items give markers 1, 2 and 3 with snippets "0", "1" and "2", joined by one line.
     * RequestSuccess does not use the returned markers.
     */
    private List<Marker> createlatLonPoint(List<LegWorkSignBean.SginItem> csl_list) {
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();

        PolylineOptions lineOpt = new PolylineOptions();

        // Both lists are emptied before building so that adapter positions line up with the marker
        // snippets.
        resultList.clear();
        adapter.clearList();

        for (int i = 0; i < csl_list.size(); i++) {
            LegWorkSignBean.SginItem item = csl_list.get(i);
            // x is read as latitude and y as longitude. Double.valueOf throws on null or
            // non-numeric text, and that ends in RequestSuccess's catch.
            LatLng point = new LatLng(Double.valueOf(item.getX()), Double.valueOf(item.getY()));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(point);
            // The snippet holds the row index, which getInfoWindow parses back.
            markerOption.title(item.getRole_name()).snippet(i + "");

            markerOption.perspective(true);
            markerOption.draggable(true);


            // A fresh view is inflated for each marker and turned into a bitmap by fromView, so
            // each icon keeps its own number.
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.map_mark_icon, null);

            TextView num = (TextView) view.findViewById(R.id.marker_icon_num);
            num.setText((i + 1) + "");
            markerOption.icon(BitmapDescriptorFactory.fromView(view));

            markerOptionlst.add(markerOption);

            lineOpt.add(point);


            ItemEntityUtil.create(item)
                    .setModelView(MapSignItemView.class)
                    .attach(resultList);


        }


        //绘制一条带有大头针的路劲的代码如下：
        lineOpt.width(ABTextUtil.dip2px(this, 5)).geodesic(true).color(Color.argb(255, 155, 181, 22));
        if (aMap == null) {
            aMap = legworksign_map.getMap();
        }

        // Clearing comes before adding, so the previous day's line and markers are dropped while
        // the new ones remain.
        aMap.clear();

        aMap.addPolyline(lineOpt);


        // The true flag asks AMap to move the camera to take in the new markers.
        List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);


        // Rows are added only after the map is drawn; notifyDataSetChanged then refreshes the
        // list.
        adapter.addList(resultList);


        adapter.notifyDataSetChanged();


        return markerlst;
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // On failure the previous records stay on screen; only a toast is shown.
        Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();
    }

    private void initFAB() {
        RapidFloatingActionContentCardListView rfaContent = new RapidFloatingActionContentCardListView(this);
        rfaContent.setOnRapidFloatingActionContentCardListViewListener(this);

        // The day list is reversed before the cards are built, so card order is the opposite of
        // getLastServerDay's order. Each dateLong must parse as a long.
        List<Map<String, String>> days = TimeUtils.getLastServerDay();
        Collections.reverse(days);
        cardItems = new ArrayList<>();

        for (Map<String, String> map : days) {
            cardItems.add(new CardItem()
                            .setName(map.get("dateStr"))
                            .setDate(Long.valueOf(map.get("dateLong")))
                            .setResId(0)
            );
        }

        rfaContent.setList(cardItems);

        rfaLayout.setIsContentAboveLayout(false);
        rfaLayout.setDisableContentDefaultAnimation(true);

        rfabHelper = new RapidFloatingActionHelper(
                this,
                rfaLayout,
                rfaButton,
                rfaContent
        ).build();
    }

    @Override
    public void onRFACCardListItemClick(int position) {
        // The card panel is closed first, then the picked day is loaded.
        rfabHelper.toggleContent();

        if (cardItems != null) {
            choicetime = cardItems.get(position).getDate();
            requestData();
        }


    }

    private void setMapFullScreen(boolean fullScreen) {
        // true restores the height captured in findViewById; false sets a fixed 200dp converted to
        // pixels.
        if (fullScreen) {
            ViewGroup.LayoutParams lp = maplay.getLayoutParams();
            lp.height = fullscreen;
            maplay.setLayoutParams(lp);
        } else {

            ViewGroup.LayoutParams lp = maplay.getLayoutParams();
            lp.height = ABTextUtil.dip2px(this, 200);
            maplay.setLayoutParams(lp);

        }

    }


    // 设置图标点击监听

    @Override
    public boolean onMarkerClick(Marker marker) {
        currMarker = marker;
        // Returning true marks the click as handled, so AMap skips its default pop-up. With the
        // box checked, a tap only records the marker as currMarker.
        return fullScr.isChecked();
    }

    // 自定义window info
    @Override
    public View getInfoWindow(Marker marker) {
        // The snippet gives the marker's list index, so the pop-up is built from the same
        // MapSignItemView row the list shows for that record. No recycled view is passed to
        // getView.
        int index = Integer.valueOf(marker.getSnippet());
        View infowin = ((MapSignItemView) adapter.getView(index, null, null)).toMarkPopuView(true);
        infowin.setBackgroundResource(R.drawable.infowindow_tran_bg);
        return infowin;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // 隐藏当前的infowindow
        if (currMarker != null)
            hideInfoWindow(currMarker);

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // 隐藏当前的infowindow
        hideInfoWindow(marker);
    }

    private void hideInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown())
            marker.hideInfoWindow();
    }

    private void requestData() {

        // The title is updated before sending, so it shows the requested day even if the request
        // fails.
        settitleDate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("role_id", role_id);
        // Milliseconds become whole seconds by integer division; for example 90,500 ms is sent as
        // "90".
        params.put("create_time", choicetime / 1000 + "");
        // Request code 1; the reply comes back to RequestSuccess or RequestFailure on this
        // activity.
        HttpUtils.FH_POST(Urls.getQian() + "m=sign&a=outworker", params, OtherStatic.getSession_id(), 1, LegWorkSignRecordActivity.this);

    }


    private void settitleDate() {

        //格式化显示选择的日期

        legworksign_date_tv.setText(TimeUtils.getTime(choicetime, TimeUtils.MM_DD));

    }
}
