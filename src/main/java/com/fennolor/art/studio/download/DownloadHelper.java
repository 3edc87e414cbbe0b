/*
 * Sends GET downloads through one AsyncHttpClient shared by every caller, tagging each request
 * with its Context so that cancelDownloads can stop all requests started with that Context.
 */
package com.fennolor.art.studio.download;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennolor.art.studio.helper.ImageUtils;

public class DownloadHelper {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void download(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (client == null) {
            client = new AsyncHttpClient();
            ImageUtils.log("null client");
        }
        // With a null context no request is made and the handler gets no callback.
        if (context != null) {
            client.get(context, url, params, responseHandler);
        }
    }

    public static void cancelDownloads(Context context) {
        client.cancelRequests(context, true);
    }

}
