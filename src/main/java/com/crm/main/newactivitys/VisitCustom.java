/*
 * Runs the customer-visit check-in screen: it shows a map, takes one high-accuracy location fix,
 * and lets the user attach up to four photos, a note and, optionally, a customer. The upload goes
 * to the sign_in endpoint. onCreate either shows the OpenSourceTools dialog or runs init, listener
 * and setUpMap in that order; setUpMap ends in getLocation, which checks permissions and starts
 * the location client. Each fix is stored in the static lp and in the static SignBean, and the
 * submit handler later reads that bean to build the request. The HttpUtils callbacks close the
 * loading dialog and finish the screen when the server returns status 1.
 */
package com.crm.main.newactivitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.crm.entity.SignBean;
import com.crm.interfaces.OnItemChooseListener;
import com.crm.main.LocationChooseActivity;
import com.crm.signpic.Bimp;
import com.crm.signpic.SignPicGridAdapter;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.MyStringUtils;
import com.crm.util.NoScrollGridView;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 拜访客户
 *
 */
@SuppressLint("SdCardPath")
public class VisitCustom extends AppCompatActivity implements View.OnTouchListener, HttpUtils.RequestCallback, LocationSource, AMapLocationListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * STR1, STR2 and STR3 wrap the photo count. With two photos the label reads 已选择2张，还可以添加2张,
     * where the second number is 4 minus the count.
     */
    private String STR1 = "已选择";
    private String STR2 = "张，还可以添加";
    private String STR3 = "张";
    private NoScrollGridView sign_gv;
    private SignPicGridAdapter adapter;
    private Context con;
    private FragmentManager manager;
    private LatLonPoint current_latlng;
    /**
     * Despite its name, this holds the adapter's image count after the last add or delete, not a
     * grid position.
     */
    private int current_position = 0;
    private RelativeLayout parent;
    private String customer_id;
    private String flag, cname = "";
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * 地图
     */
    public static MapView mapview;
    private String province;
    private String city;
    /**
     * Holds the last successful fix. init resets it to null, and the address chooser opens only
     * while it is non-null.
     */
    public static LatLonPoint lp;
    private ACache mCache;
    /**
     * sd卡的根目录
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    // sd卡中软件目录
    public static final String IMAGE_PATH = "CRM";
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    // 截图保存位置
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    /**
     * This request code makes onActivityResult add mCurrentPhotoPath to the grid.
     */
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    private static String localTempImageFileName = "";
    //权限集合
    public static final String[] LOCATION_ = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    List<String> file_list = new ArrayList<String>();
    /**
     * Snapshot of the static SignBean taken when submit is pressed; it is null until a fix or a
     * chosen address has stored one.
     */
    private SignBean sign_sure;
    private JSONObject sign_obj;
    private ScrollView scrollView;
    private AMap aMap;
    private LayoutInflater inflater;

    private Button bt1, bt2;
    private LinearLayout head_ll, left_btn, right_sure_btn, choose_address, choose_address1;
    private ImageView current_img, menu;
    private TextView sign_piccount, location_tv, title, sure;
    private EditText content_et;
    private String get;
    private TextView cName;
    private RelativeLayout chooseCustomer;
    /**
     * mSaveDialog1 is shown while the upload runs. RequestSuccess and RequestFailure both close it
     * through dismissDialog.
     */
    private Dialog mSaveDialog, mSaveDialog1;
    /**
     * Holds the path from the last picker result; the FLAG_CHOOSE_PHONE branch of onActivityResult
     * reads it too.
     */
    String mCurrentPhotoPath = "";
    /**
     * Both overloads choose the same path. A cut but uncompressed image gives the cut path, any
     * other uncompressed image gives the original path, and a compressed image gives the
     * compressed path.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            Log.i("callBack_result", resultList.size() + "");
            // Only the first selected item is used, so the list must hold at least one entry.
            LocalMedia media = resultList.get(0);
            // Trace: cut=true and compressed=false gives the cut path; cut=false and
            // compressed=false gives the original; compressed=true always gives the compressed
            // path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                mCurrentPhotoPath = media.getCutPath();
            } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                // 未压缩 未裁剪
                mCurrentPhotoPath = media.getPath();
            } else {
                //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                mCurrentPhotoPath = media.getCompressPath();
            }
            // Caps the grid at four images. A fifth pick is dropped without any message.
            if (adapter.getImgCount() < 4) {
                adapter.addPath(mCurrentPhotoPath);
                current_position = adapter.getImgCount();
                sign_piccount.setText(STR1 + current_position + STR2 + (4 - current_position) + STR3);
            }
        }

        // Single-item variant of the callback above; it applies the same path choice and the same
        // four-image cap.
        @Override
        public void onSelectSuccess(LocalMedia media) {

            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                mCurrentPhotoPath = media.getCutPath();
            } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                // 未压缩 未裁剪
                mCurrentPhotoPath = media.getPath();
            } else {
                //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                mCurrentPhotoPath = media.getCompressPath();
            }
            Log.i("callBack_result", mCurrentPhotoPath + "");
            if (adapter.getImgCount() < 4) {
                adapter.addPath(mCurrentPhotoPath);
                current_position = adapter.getImgCount();
                sign_piccount.setText(STR1 + current_position + STR2 + (4 - current_position) + STR3);
            }
        }

    };

    /**
     * Binds the map and loading dialog first, then sets up the views and location only when the
     * permission-check dialog is not shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_contents);
        MyApplication.initWindow(this);
        con = this;
        mSaveDialog1 = OtherStatic.createLoadingDialogBlack(con, "正在提交中，请稍等....");
        mapview = (MapView) findViewById(R.id.map);
        // The MapView must receive the saved state before getMap is called, so it can restore its
        // own state.
        mapview.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapview.getMap();
        }
        OpenSourceTools sourcetool = new OpenSourceTools();
        // When checkPermission returns true, none of init, listener or setUpMap runs here, so the
        // view fields stay null. When it runs, init must come before the other two, because they
        // use the views it binds.
        if (sourcetool.checkPermission()) {
            sourcetool.showFullScreenDialog(VisitCustom.this);
        } else {
            init();
            listener();
            setUpMap();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view this listener is attached to.
        return true;
    }

    /**
     * Attaches the handlers for back, submit, address choice, grid taps, long presses and customer
     * choice. It relies on init having bound every view it uses.
     */
    private void listener() {
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VisitCustom.this.finish();
            }
        });
        right_sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d("提交按钮~~~~~~~~~~~~~~~", "onClickTime=" + TimeUtils.getCurrentTimeInString());

                // The bean is set either by onLocationChanged or by the address chooser.
                sign_sure = SignBean.getSignbean();
                if (sign_sure != null && !sign_sure.equals("")) {
                    LatLonPoint ss = sign_sure.getLatLon();
                    String address = sign_sure.getLocation();//地址
                    String tite = sign_sure.getName();//详细地址
                    String log_content = content_et.getText().toString();
                    // The point's text form is split on its comma; the first part is sent as x and
                    // the second as y.
                    String xy[] = ss.toString().split(",");
                    String x = xy[0];
                    String y = xy[1];
                    String url = Urls.getQian() + "m=sign&a=sign_in";
                    OtherStatic.getSession_id();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("x", x);
                    params.put("y", y);
                    params.put("title", tite);
                    params.put("address", address);
                    params.put("log", log_content);
                    // Rebuilds the loading dialog if it has been lost, so show() always has a
                    // dialog to show.
                    if (mSaveDialog1 == null) {
                        mSaveDialog1 = OtherStatic.createLoadingDialogBlack(con, "正在提交中，请稍等....");
                    }
                    mSaveDialog1.show();
                    // The customer id is sent only when one came from the intent or from the
                    // customer chooser.
                    if (customer_id != null && !customer_id.equals("")) {
                        params.put("customer_id", customer_id);
                    }
                    // Request code 1 is the code RequestSuccess checks for. The adapter's file
                    // paths are sent under the field name img[].
                    HttpUtils.FH_UpLoadbyLuban(con, url, params, "img[]", adapter.getFilePath(), null, 1, VisitCustom.this);
                } else {
                    Toast.makeText(con, "位置未获取！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        choose_address1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the chooser only after a fix, passing the province (or an empty string)
                // and the current point. The result comes back as request code 3.
                if (lp != null) {
                    Intent it = new Intent(con, LocationChooseActivity.class);
                    it.putExtra("province", MyStringUtils.isEmpty(province) ? "" : province);
                    it.putExtra("location", lp);
                    startActivityForResult(it, 3);
                }

            }
        });

        sign_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra tile after the last image opens the camera. With two images the count
                // is 3, so tapping position 2 opens the camera and tapping 0 or 1 previews from
                // that image.
                if (adapter.getCount() > adapter.getImgCount() && position == adapter.getImgCount()) {
                    //呼起系统相机拍照
                    photo();
                } else {
                    //预览图片
                    PhotoPreview.builder()
                            .setShowDeleteButton(false)
                            .setPhotos(adapter.getFilePath()).setCurrentItem(position)
                            .start(VisitCustom.this);
                }
            }
        });
        sign_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view1, int position, long id) {
                // A long press shakes every visible tile and switches delete mode from the state
                // of each tile's delete marker. Because the loop calls setCheck once per child,
                // the last visible child decides the final state.
                Animation shakeAnim = AnimationUtils.loadAnimation(con, R.anim.shake_x);//设置加载动画
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view1111 = parent.getChildAt(i);
                    ImageView image_detele = (ImageView) view1111.findViewById(R.id.delete_markView);
                    ImageView image = (ImageView) view1111.findViewById(R.id.item_grida_image);
                    image.startAnimation(shakeAnim);//添加动画
                    //对图片的点击事件进行处理
                    if (image_detele.getVisibility() == View.GONE) {
                        adapter.setCheck(true);
                    } else {
                        adapter.setCheck(false);
                    }
                }
                // Consuming the long press stops the normal item click from also firing.
                return true;
            }
        });

        chooseCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request code 4 is handled in onActivityResult, which reads the chosen customer's
                // name and id.
                Intent itCustomer = new Intent(con, CustomerActivity.class);
                itCustomer.putExtra("from", "sigin");
                startActivityForResult(itCustomer, 4);
            }
        });

    }

    /**
     * 呼起系统相机拍照
     */
    @AfterPermissionGranted(2)
    public void photo() {
        // Opens the camera with resultCallback. The annotation makes EasyPermissions call this
        // again when permission request 2 is granted.
        PictureConfig.getInstance().startOpenCamera(this, resultCallback);
    }

    /**
     * Binds the views, applies the header colours, clears state left by an earlier visit, and
     * reads the customer passed in the intent.
     */
    private void init() {
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        left_btn = (LinearLayout) findViewById(R.id.sign_left_button);
        mCache = ACache.get(con);
        head_ll = (LinearLayout) findViewById(R.id.conent_title_relay);
        menu = (ImageView) findViewById(R.id.sign_iv);
        title = (TextView) findViewById(R.id.sign_main_title);
        sure = (TextView) findViewById(R.id.sign_sure);
        OtherStatic.ChangeHeadColor1(con, mCache, head_ll, menu, title, sure);
        //清空上次保留的图片
        Bimp.tempSelectBitmap.clear();
        // Clearing the shared bean and lp means submit reports no location until a new fix
        // arrives.
        SignBean.setSignbean(null);
        lp = null;
        left_btn = (LinearLayout) findViewById(R.id.sign_left_button);
        right_sure_btn = (LinearLayout) findViewById(R.id.sign_right_button);
        location_tv = (TextView) findViewById(R.id.sign_item_name);
        choose_address = (LinearLayout) findViewById(R.id.sign_choose);
        choose_address1 = (LinearLayout) findViewById(R.id.sign_choose1);
        sign_piccount = (TextView) findViewById(R.id.sign_content_piccount);
        sign_gv = (NoScrollGridView) findViewById(R.id.sign_gv);
        content_et = (EditText) findViewById(R.id.log_content_edittext);
        sign_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The label starts at zero selected and four left.
        sign_piccount.setText(STR1 + "0" + STR2 + "4" + STR3);
        // The adapter calls del after a removal so the label can be recounted.
        adapter = new SignPicGridAdapter(con, del);
        sign_gv.setAdapter(adapter);
        flag = getIntent().getStringExtra("flagc");
        chooseCustomer = (RelativeLayout) findViewById(R.id.sign_customer);
        cName = (TextView) findViewById(R.id.sign_customer_name);

        // A missing extra leaves cname null, and the null check below keeps that from reaching the
        // label.
        try {
            customer_id = getIntent().getStringExtra("customer_id");
            cname = getIntent().getStringExtra("customer_name");
        } catch (Exception e) {
        }
        if (cname != null) {
            cName.setText(cname);
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);// 定位一次，且将视角移动到地图中心点。
        // While the map is touched, the ScrollView is told not to intercept, so map gestures are
        // not taken over by page scrolling.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        etupLocationStyle();
        // Runs the permission check and starts location. The map may also call activate on its own
        // once the location layer is enabled.
        getLocation();
    }

    /**
     * 设置定位得形式
     */
    private void etupLocationStyle() {
    }

    /**
     * Delete callback from the adapter; it recounts the images and refreshes the label.
     */
    OnItemChooseListener del = new OnItemChooseListener() {

        @Override
        public void onItemChoose(int position, Object modle) {
            current_position = adapter.getImgCount();
            sign_piccount.setText(STR1 + current_position + STR2 + (4 - current_position) + STR3);
        }
    };


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The MapView needs each lifecycle call forwarded. Because mapview is static, it refers to
        // the most recently created screen.
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // Every branch below runs only after the check for RESULT_OK.
            switch (requestCode) {
                case FLAG_CHOOSE_PHONE:
                    Log.d("数据", data + "**999");
                    if (adapter.getImgCount() < 4) {
                        adapter.addPath(mCurrentPhotoPath);
                        current_position = adapter.getImgCount();
                        sign_piccount.setText(STR1 + current_position + STR2 + (4 - current_position) + STR3);
                    }
                    break;
                // Request code 600 is the settings dialog opened from onPermissionsDenied;
                // location is retried on return.
                case 600:
                    getLocation();
                    break;
                // The address chooser is expected to have stored a new SignBean. The label joins
                // province, city and district, and the chosen name, and the submit handler reads
                // that bean again.
                case 3:
                    SignBean signbean = SignBean.getSignbean();
                    String title = province + city + signbean.getName();
                    current_latlng = signbean.getLatLon();
                    location_tv.setText(title);
                    break;
                case 4:
                    // Covers a null data or extras from the customer chooser; the previous
                    // customer then stays selected.
                    try {
                        cname = data.getExtras().getString("name");
                        customer_id = data.getExtras().getString("id");
                        cName.setText("" + cname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Only request code 1 is handled. A status of 1 shows success and closes the screen; any other
     * status shows the server's info text. A body that cannot be parsed is only logged.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        dismissDialog();
        if (RequestCode == 1) {
            get = t.toString();
            JSONObject json;
            try {
                json = new JSONObject(get);
                if (json.getInt("status") == 1) {
                    Toast.makeText(this, "签到成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, json.getString("info"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A failed request only closes the loading dialog; no message is shown.
     */
    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mSaveDialog1 != null && mSaveDialog1.isShowing()) {
            mSaveDialog1.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 回调权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 请求定位权限，并获取请求
     */
    @AfterPermissionGranted(1)
    protected void getLocation() {
        // All five permissions in LOCATION_ are needed, including storage and phone state, before
        // location starts.
        if (EasyPermissions.hasPermissions(this, LOCATION_)) {
            // Passes the listener already stored, which may be null. While it is null,
            // onLocationChanged ignores every fix.
            activate(mListener);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要打开GPS定位权限！",
                    1, LOCATION_);
        }
    }

    /**
     * This is the map's blue-dot listener, set by activate and cleared by deactivate.
     */
    LocationSource.OnLocationChangedListener mListener;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The client is built once and set to one-shot high-accuracy mode; later calls only start
        // another single request.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为只是定位一次,参数意思为是否单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when a listener is set and the error code is 0.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                Log.d("VisitCustom", "activate定位成功" + aMapLocation.toStr());
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                province = aMapLocation.getProvince();
                // city holds city plus district, so the address-chooser branch shows province,
                // city, district and then name.
                city = aMapLocation.getCity() + aMapLocation.getDistrict();
                lp = new LatLonPoint(geoLat, geoLng);

                Bundle  bundle=aMapLocation.getExtras();
                // Without extras, the label shows a no-location message and the shared bean is not
                // replaced, so submit still uses whatever bean was there.
                if (bundle != null) {
                    location_tv.setText(aMapLocation.getAddress());
                    SignBean sign_bean = new SignBean();
                    sign_bean.setLatLon(lp);
                    // This value is sent as address, and the road plus POI name below is sent as
                    // title.
                    sign_bean.setLocation(aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
                    sign_bean.setName(aMapLocation.getRoad() + aMapLocation.getPoiName());
                    SignBean.setSignbean(sign_bean);
                } else {
                    location_tv.setText("没有定位到信息！");
                }
                // After each accepted fix the map zooms to level 17.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 定位到地图中心
            }
        }
    }

    /**
     * 请求权限返回结果
     */

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only permanently denied permissions open the settings dialog, and its request code 600 makes
     * onActivityResult retry location. Other denials do nothing here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.string_help_text))
                    .setTitle(getString(R.string.help))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(600)
                    .build()
                    .show();
        }
    }
}
