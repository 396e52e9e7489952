/*
 * Stand-in for AMap search's PoiResult (com.amap.api.services.poisearch.PoiResult): one page of a
 * POI search answer.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult {
    private PoiSearch.Query query;
    private ArrayList<PoiItem> pois;
    private int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    public final PoiSearch.Query getQuery() {
        return query;
    }

    public final ArrayList<PoiItem> getPois() {
        return pois;
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Always empty in this stub; AMap returns the cities its server suggests.
     */
    public final List<SuggestionCity> getSearchSuggestionCitys() {
        return new ArrayList<SuggestionCity>();
    }
}
