/*
 * Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch.PoiSearch). There is no
 * POI server here: searchPOIAsyn answers on the main thread with code 1000 and an empty page.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    private Context context;
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The result carries the stored query but is not built from it: the keyword,
                    // city, page and bound set here are never read, unlike AMap, which sends them
                    // to its server.
                    listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(), 0), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private String keyword;
        private String category;
        private String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private LatLonPoint center;
        private int radius;
        private boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
