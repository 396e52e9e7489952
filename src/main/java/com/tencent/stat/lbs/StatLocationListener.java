/*
 * Receives location fixes for StatLbsClient, storing each non-null fix in client.a and counting it
 * in client.k_3 so that client.j() runs on every third fix. Provider enable, disable and status
 * events are only logged, mostly prefixed with the tag given at construction.
 */
package com.tencent.stat.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

class StatLocationListener implements LocationListener {

	final StatLbsClient client;
	private String tag = "";
	public StatLocationListener(final StatLbsClient client,String tag){
		this.client = client;
		this.tag = tag;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location is ignored and does not advance the counter.
		if (location != null) {
			StatLbsClient.g.i(tag+" onLocationChanged location:" + location.getLatitude()
					+ "," + location.getLongitude() + "," + location.getTime()
					+ "==?" + System.currentTimeMillis());
			client.a = location;
			// The counter lives on the client and is never reset here. For example, if k_3 is 5,
			// this fix makes it 6, which is divisible by 3, so client.j() runs.
			client.k_3++;
			// 每收到 3 次位置更新处理一次
			if(client.k_3%3==0){
				client.j();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		StatLbsClient.g.w(tag+" onProviderDisabled provider:" + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		StatLbsClient.g.d(tag+" onProviderEnabled provider:" + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		StatLbsClient.g.i(tag+" onStatusChanged status:" + status
				+ ",extras:" + extras + ", provider:" + provider);

		// Status values other than these three constants get only the generic log line above.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			StatLbsClient.g.i("当前GPS状态为服务区外状态");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			StatLbsClient.g.i("当前GPS状态为暂停服务状态");
			break;
		case LocationProvider.AVAILABLE:
			StatLbsClient.g.i("当前GPS状态为可见状态");
			break;
		}

	}

}
