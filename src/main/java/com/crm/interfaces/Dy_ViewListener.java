/*
 * Loads feed data for a tag, either a fresh first page or a given page.
 */
package com.crm.interfaces;

import com.crm.util.HttpUtils;

public interface Dy_ViewListener {
   void refreshView(HttpUtils.RequestCallback callback, String tag);
    void loadMoreView(HttpUtils.RequestCallback callback, int currpage, String tag);
}
