/*
 * Stand-in for the AMap 3D map view (com.amap.api.maps.MapView): a plain FrameLayout that draws
 * nothing. It owns one in-memory AMap and passes touches on to the map's touch listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onSaveInstanceState(Bundle outState) {
    }

    public final void onDestroy() {
        // A destroyed map stops its location layer, which deactivates the location source.
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null) {
            map.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
