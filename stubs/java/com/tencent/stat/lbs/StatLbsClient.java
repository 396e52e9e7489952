/*
 * Stand-in for StatLbsClient (com.tencent.stat.lbs), written from what LocationHandler and
 * StatLocationListener call: it listens to android.location.LocationManager and logs the fixes.
 */
package com.tencent.stat.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatLbsClient {

    /** Logger used by LocationHandler and StatLocationListener; hands on to android.util.Log. */
    static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        void d(String msg) {
            Log.d(tag, msg);
        }

        void i(String msg) {
            Log.i(tag, msg);
        }

        void w(String msg) {
            Log.w(tag, msg);
        }

        void w(Throwable t) {
            Log.w(tag, t);
        }
    }

    static final Logger g = new Logger("StatLbsClient");

    /** Latest fix, written by StatLocationListener. */
    Location a;
    /** Number of fixes received, counted by StatLocationListener. */
    int k_3;

    private Context context;
    private StatUser user;
    private StatLbsRegisterOption registerOption;
    private List<StatLocationListener> listeners = new ArrayList<StatLocationListener>();

    public StatLbsClient(Context context) {
        this.context = context;
    }

    /** Starts listening on every enabled provider. */
    void g() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            StatLocationListener listener = new StatLocationListener(this, provider);
            try {
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                listeners.add(listener);
            } catch (SecurityException e) {
                g.w(e);
            }
        }
    }

    /** Handles the latest fix: logs it and stops listening. */
    void j() {
        if (a != null) {
            g.i("latest location:" + a.getLatitude() + "," + a.getLongitude());
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (StatLocationListener listener : listeners) {
                manager.removeUpdates(listener);
            }
        }
        listeners.clear();
    }

    /** Registers the user the fixes belong to. */
    void a(StatUser user, StatLbsRegisterOption option) {
        this.user = user;
        this.registerOption = option;
        g.d("registered user:" + user);
    }

    /** Answers with the latest fix when there is one, otherwise starts listening. */
    void requestLbsInfoAndCallback(StatLbsRequestOption option) {
        if (a != null) {
            j();
        } else {
            g();
        }
    }

    /** Forgets the latest fix and the count. */
    void clearCache(StatLbsClearOption option) {
        a = null;
        k_3 = 0;
    }
}
