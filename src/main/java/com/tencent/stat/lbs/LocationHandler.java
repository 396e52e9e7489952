/*
 * Turns messages posted to the given Looper into StatLbsClient calls, choosing the call by
 * msg.what and casting msg.obj to the payload type that case expects. Codes other than 0 to 4 go
 * to Handler's default handling.
 */
package com.tencent.stat.lbs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class LocationHandler extends Handler {

	final StatLbsClient client;
	public LocationHandler(final StatLbsClient client,Looper looper) {
		super(looper);
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		StatLbsClient.g.d("LocationHandler>>handleMessage msg:" + msg);
		switch (msg.what) {
		case 3:
			client.g();
			return;
		case 4:
			client.j();
			return;
		case 1:
			// Code 1 needs a JSONObject with a StatUser under "user", where get throws
			// JSONException if it is absent. It may also hold a StatLbsRegisterOption under
			// "option", where opt gives null if it is missing.
			JSONObject object = (JSONObject) msg.obj;
			try {
				StatUser user = (StatUser)object.get("user");
				StatLbsRegisterOption option = (StatLbsRegisterOption)object.opt("option");
				client.a(user, option);
			} catch (JSONException e) {
				StatLbsClient.g.w(e);
			}
			return;
		case 2:
			StatLbsRequestOption option = (StatLbsRequestOption)msg.obj;
			client.requestLbsInfoAndCallback(option);
			return;
		case 0:
			StatLbsClearOption clearOption = (StatLbsClearOption)msg.obj;
			client.clearCache(clearOption);
			return;
		default:
			super.handleMessage(msg);
			return;
		}
	}
}
