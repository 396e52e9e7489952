/*
 * Shows one sign-in record fetched by id. init sends the sign_id extra to the sign view action.
 * RequestSuccess then fills the address, log and customer texts, parses the x and y strings into a
 * map position for drawMarkers, and loads the image paths into a photo grid. Tapping a photo opens
 * SignPicActivity at that photo. The embedded MapView is created in onCreate and receives each
 * lifecycle call from the activity's matching override, and one loading dialog covers the single
 * request.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.crm.adapter.SignDetailsPicAdapter;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.MyStringUtils;
import com.crm.util.NoScrollGridView;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignDetailsActivity extends Activity implements HttpUtils.RequestCallback,
        GeocodeSearch.OnGeocodeSearchListener {
    private LinearLayout back_ll;
    private Context context;
    private Dialog mSaveDialog;
    private TextView address_tv;
    /**
     * Parsed reply of the view request, kept after RequestSuccess returns.
     */
    private JSONObject sign_details;
    private String address_name;
    private String address;
    private String sign_log;
    private MapView mapView;
    private AMap aMap;
    /**
     * latLonPoint and latlng hold the same position in the two coordinate types the search and map
     * APIs use; both are set together from the record's x and y.
     */
    private LatLonPoint latLonPoint;
    private LatLng latlng;
    private GeocodeSearch geocoderSearch;
    private String addressName;
    private Marker regeoMarker;
    private EditText log_tv;
    // 获取图片的list
    private ArrayList<String> imgPathLt;
    private NoScrollGridView grid_view;
    private TextView nophote_tv;
    private String sign_time;
    private LinearLayout head_ll;// 头部线性布局
    private ImageView back_iv;// 左上角返回的图标ImageView
    private TextView title_tv;// 界面的标题
    private ScrollView detail_sv;
    private ACache mCache;
    private TextView sign_customer_name;
    private String sign_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_details);
        MyApplication.initWindow(this);
        // The MapView must receive onCreate with the saved state before getMap. aMap must exist
        // before init, because init installs a touch listener on it.
        mapView = (MapView) findViewById(R.id.deatils_map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        aMap = mapView.getMap();
        init();
        listener();
    }

    private void init() {
        context = this;
        mCache = ACache.get(context);
        mSaveDialog = OtherStatic.createLoadingDialog(this, "查询数据，请稍等....");
        // 颜色控制
        head_ll = (LinearLayout) findViewById(R.id.sign_details_title_relay);
        back_iv = (ImageView) findViewById(R.id.sign_details_iv);
        title_tv = (TextView) findViewById(R.id.sign_details_main_title);
        detail_sv = (ScrollView) findViewById(R.id.sign_details_sv);
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
        imgPathLt = new ArrayList<String>();
        back_ll = (LinearLayout) findViewById(R.id.sign_details_ll);
        address_tv = (TextView) findViewById(R.id.sign_details_name);
        log_tv = (EditText) findViewById(R.id.sign_detailslog_edittext);
        grid_view = (NoScrollGridView) findViewById(R.id.signdetails_gv);
        nophote_tv = (TextView) findViewById(R.id.signdetails_no_photo);
        sign_customer_name = (TextView) findViewById(R.id.sign_customer_name);
        grid_view.setSelector(new ColorDrawable(0));

        // While a finger is on the map, the surrounding ScrollView is told not to intercept
        // touches, so dragging pans the map instead of scrolling the page.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                detail_sv.requestDisallowInterceptTouchEvent(true);
            }
        });
        // The request starts before listener() runs. The dialog stays up until RequestSuccess or
        // RequestFailure dismisses it.
        mSaveDialog.show();
        String path;
        path = Urls.getQian() + "m=sign&a=view";
        // sign_id comes from the launching intent. RequestSuccess does not check the request code,
        // because this screen sends only one request, with code 1.
        String sign_id = getIntent().getStringExtra("sign_id");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign_id", sign_id);
        HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 1, this);

    }

    private void listener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SignDetailsActivity.this.finish();
            }
        });

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 跳转
                Intent it = new Intent(SignDetailsActivity.this,SignPicActivity.class);
                it.putStringArrayListExtra("pic_path", imgPathLt);
                it.putExtra("current_index", arg2);
                // arg2 is the tapped cell's position, which matches the index in imgPathLt because
                // the adapter was built on that list; SignPicActivity opens on that page.
                startActivityForResult(it, 2);

            }
        });
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        mSaveDialog.dismiss();
        JSONObject obj_data;
        try {
            // Each getString and getInt below requires its key. A missing title, address, x, y,
            // log or customer_name throws JSONException and shows the network-error toast instead
            // of a partly filled screen.
            sign_details = new JSONObject(t.toString());
            int status = sign_details.getInt("status");
            String info = sign_details.getString("info");
            if (1 == status) {
                obj_data = sign_details.getJSONObject("data");
                address_name = obj_data.getString("title");
                address = obj_data.getString("address");
                // x is used as latitude and y as longitude: x "39.9" and y "116.4" give
                // LatLng(39.9, 116.4). A non-numeric value throws NumberFormatException, which the
                // JSONException handler below does not catch.
                String x = obj_data.getString("x");
                String y = obj_data.getString("y");
                sign_log = obj_data.getString("log");
                sign_customer = obj_data.getString("customer_name");

                sign_customer_name
                        .setText(MyStringUtils.isEmpty(sign_customer) ? ""
                                : sign_customer);

                double x1 = Double.parseDouble(x);
                double y1 = Double.parseDouble(y);

                latLonPoint = new LatLonPoint(x1, y1);
                latlng = new LatLng(x1, y1);
                // addressName becomes the marker's title, while the address string goes to the
                // label.
                addressName = address_name;
                address_tv.setText(address);
                log_tv.setText(sign_log);
                if (aMap != null) {
                    drawMarkers();
                }
                // "img" is optional. Without it the grid is hidden and the no-photo note is shown.
                // An empty array instead leaves an empty grid and no note.
                if (obj_data.has("img")) {
                    JSONArray array_img = obj_data.getJSONArray("img");
                    for (int i = 0; i < array_img.length(); i++) {
                        String path = array_img.getString(i);
                        // Paths are appended to imgPathLt, which is filled only here and then
                        // passed as-is to SignPicActivity.
                        imgPathLt.add(path);
                    }
                    // The adapter receives the session id along with the paths.
                    SignDetailsPicAdapter picAdapter = new SignDetailsPicAdapter(context, imgPathLt, OtherStatic.getSession_id());
                    grid_view.setAdapter(picAdapter);
                } else {
                    nophote_tv.setVisibility(View.VISIBLE);
                    grid_view.setVisibility(View.GONE);
                }
            } else {
                // A status other than 1 shows the server's info text and leaves the fields
                // unfilled.
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        mSaveDialog.dismiss();
        Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
                .show();
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    public void drawMarkers() {
        // Clearing the map first keeps exactly one marker on screen, even if this runs more than
        // once.
        aMap.clear();
        regeoMarker = aMap
                .addMarker(new MarkerOptions().position(latlng).title(addressName)
                        .draggable(false));
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
        // Centres on the record's position at zoom level 15. Showing the info window displays the
        // title without a tap.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        regeoMarker.showInfoWindow();

    }

    @Override
    protected void onResume() {
        // Each lifecycle override forwards to the MapView after the activity's own call, so the
        // map pauses, resumes, saves its state and is released along with the screen.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_details, menu);
        return true;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 0 with a formatted address takes the success branch. Codes 27 and 32
        // each get their own toast, and any other code gets a generic one.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(convertToLatLng(latLonPoint));

                aMap.clear();
                drawMarkers();
            } else {
                Toast.makeText(SignDetailsActivity.this, "没有查询到结果",
                        Toast.LENGTH_SHORT).show();

            }
        } else if (rCode == 27) {
            Toast.makeText(SignDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT)
                    .show();
        } else if (rCode == 32) {
            Toast.makeText(SignDetailsActivity.this, "key错误", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(SignDetailsActivity.this, "其他错误", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * LatLng 转 LatLonPoint
     *
     * @param latlon
     * @return
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // Both helpers keep latitude first, so converting one way and back yields the same
        // coordinates.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * LatLonPoint 转 LatLng
     *
     * @param latLonPoint
     * @return
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

}
