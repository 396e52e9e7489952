/*
 * Runs as a started and bound service that links location, weather, app updates and alarm sound.
 * Each start command begins an AMap location fix and a Umeng update check; the update dialog
 * appears only for status 0. A fix with a city leads to HttpUtils.FH_GET_weather. Its JSON answer
 * is cached in weather and city and passed to the WeatherCallBack a bound client set through
 * getWeatherToday. Alarm sound is driven by PlayerEvent posts: 0 plays and 1 stops.
 */
package com.crm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.crm.entity.WeatherByNameBean;
import com.crm.eventbus.PlayerEvent;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ypy.eventbus.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmService extends Service implements HttpUtils.RequestCallback, AMapLocationListener {
	private Context con = null;
	private ACache mCache;
	private int update_tip_type = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		// The binder is created once, and every bind returns that same instance, giving direct
		// access to the service.
		if (myBinder == null)
			myBinder = new DataBinder();
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering here and unregistering in onDestroy limits PlayerEvent delivery to the
		// service's lifetime.
		EventBus.getDefault().register(this);
		con = getApplicationContext();
		mCache = ACache.get(con);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				Log.d("UmengUpdateAgent", "from_service" + updateStatus);
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MyCrmService.this.getApplicationContext(), updateInfo);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		// Unregistering before the player is released stops a late PlayerEvent from starting the
		// alarm again.
		EventBus.getDefault().unregister(this);
		stopLocation();
		stopPlayAlarm();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While a client exists this does nothing. stopLocation clears the client after a fix, so
		// a later start command begins a new fix.
		startActivateLocation();

		try {
			// Errors from the update check are swallowed so they cannot abort the start command.
			UmengUpdateAgent.forceUpdate(this);
		} catch (Exception e) {
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/** 高德定位客户端 */
	private AMapLocationClient mlocationClient;
	/** 高德定位参数 */
	private AMapLocationClientOption mLocationOption;

	public void startActivateLocation() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			// 设置高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	private WeatherByNameBean weather = null;
	private String city = "";
	private WeatherCallBack weathercallback = null;

	public void getWeatherToday(WeatherCallBack weathercallback) {
		this.weathercallback = weathercallback;
		// A cached result is delivered at once only when weather and city are both set. Otherwise
		// the callback waits for the next fix and RequestSuccess, and a later call replaces it.
		if (weather != null && !city.equals("")) {
			weathercallback.onSerthered(weather, city);
		} else
			startActivateLocation();
	}

	public static interface WeatherCallBack {
		public void onSerthered(WeatherByNameBean bean, String city);

		public void onSercherFailed();
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// The answer is read twice: JSONObject checks errNum and takes retData.city, and Gson
			// maps the whole object to WeatherByNameBean.
			JSONObject json = new JSONObject(t.toString());
			Gson gson = new Gson();
			// A nonzero errNum reports failure; a JSONException is only printed and no callback is
			// called.
			if (json.getInt("errNum") == 0) {
				JSONObject jj = json.getJSONObject("retData");

				weather = gson.fromJson(json.toString(), WeatherByNameBean.class);

				city = jj.getString("city");
				if (weathercallback != null)
					weathercallback.onSerthered(weather, city);
			} else {
				if (weathercallback != null)
					weathercallback.onSercherFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {

	}

	private void stopLocation() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// The field is cleared even when already null, so startActivateLocation will always build
		// a new client.
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// A fix with a nonzero error code is ignored and the client keeps running, so a later
			// fix can still arrive.
			if (amapLocation.getErrorCode() == 0) {
				// Weather is requested for any fix that names its city; without one the caller is
				// told the search failed. Location stops either way.
				String fixCity = amapLocation.getCity();
				if (fixCity != null && fixCity.length() > 0) {
					// The character 市 is removed from the city name before the request; 1 is the
					// request code passed on.
					HttpUtils.FH_GET_weather(fixCity.replace("市", ""), 1, MyCrmService.this);
				} else if (weathercallback != null) {
					weathercallback.onSercherFailed();
				}
				// Stopping after the first good fix limits each start to one weather lookup.
				stopLocation();
			}
		}

	}

	private DataBinder myBinder;

	public class DataBinder extends Binder {

		public MyCrmService getService() {
			return MyCrmService.this;
		}
	}

	private MediaPlayer alarmMusic;

	public void playAlarm() {
		// The first call creates a looping player on the default alarm ringtone. A later call
		// while one exists resets it and prepares the same ringtone synchronously, so the sound
		// restarts instead of a second player being made.
		if (alarmMusic == null) {
			alarmMusic = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			alarmMusic.setLooping(true);
			alarmMusic.start();
		} else {
			try {
				alarmMusic.reset();
				alarmMusic.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				alarmMusic.prepare();
				alarmMusic.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public void stopPlayAlarm() {
		if (alarmMusic != null) {
			alarmMusic.stop();
			// Releasing and clearing the field means the next playAlarm builds a fresh player, and
			// a second stop does nothing.
			alarmMusic.release();
			alarmMusic=null;
		}
	}

	// playState 0 starts the alarm, 1 stops it
	public void onEventMainThread(PlayerEvent event) {
		// The library calls this on the main thread because of the method name; values other than
		// 0 and 1 are ignored.
		if (event.playState == 0) {
			playAlarm();
		} else if (event.playState == 1) {
			stopPlayAlarm();
		}
	}
}
