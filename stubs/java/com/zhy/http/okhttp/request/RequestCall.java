/* Stand-in for okhttputils: runs a built request on the okhttp3 client (see OkHttpUtils). */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getClient().newCall(request).execute();
    }

    /**
     * The callback must not be null here; okhttputils puts a do-nothing default in place of a null
     * callback. No onBefore or onAfter calls surround the request either.
     */
    public void execute(final Callback callback) {
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
