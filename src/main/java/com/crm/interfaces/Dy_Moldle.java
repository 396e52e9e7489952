/*
 * Turns a feed tab tag into a query string and posts it with a page number to the server. Refresh
 * always asks for page 1 with request code 0. Load more passes the caller's page with request code
 * 1.
 */
package com.crm.interfaces;

import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

public class Dy_Moldle implements Dy_ViewListener {

    /**
     * Overwritten on each call, so the result goes to the callback of the most recent request.
     */
    private HttpUtils.RequestCallback callback;

    @Override
    public void refreshView(HttpUtils.RequestCallback callback, String tag) {
        this.callback = callback;
        String url=getUrl(tag);
        requestMothed(url,0,1);
    }

    /**
     * An unknown tag leaves the query empty, so the post goes to the bare base URL. For example,
     * "qiandao" gives "m=index&a=homenew&by=sign".
     */
    private String getUrl(String tag) {
        String url="";
        switch (tag) {
            case "all":
                url="m=index&a=homenew";
                break;
            case "kehu":
                url="m=index&a=homenew&by=customer";
                break;
            case "shangji":
                url="m=index&a=homenew&by=business";
                break;
            case "qiandao":
                url="m=index&a=homenew&by=sign";
                break;
            case "rizhi":
                url="m=index&a=homenew&by=log";
                break;
            case "xiansuo":
                url="m=index&a=homenew&by=leads";
                break;
            case "hetong":
                url="m=index&a=homenew&by=contract";
                break;
        }
        return url;
    }

    @Override
    public void loadMoreView(HttpUtils.RequestCallback callback, int currpage, String tag) {
        this.callback = callback;
        String url=getUrl(tag);
        requestMothed(url,1,currpage);
    }

    private void requestMothed(String url,int RequestCode,int currpage){
        Map<String, String> params = new HashMap<>();
        // The server reads the page number from the "p" form field.
        params.put("p",currpage+"");
        HttpUtils.FH_POST(Urls.getQian()+url, params,
                OtherStatic.getSession_id(), RequestCode, callback);
    }
}
