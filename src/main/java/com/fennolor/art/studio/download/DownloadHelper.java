package com.fennolor.art.studio.download;

import android.content.Context;

import com.b.a.a.a_2;
import com.b.a.a.c_2;
import com.b.a.a.l;
import com.fennolor.art.studio.helper.ImageUtils;

public class DownloadHelper {

    /**
     * One shared client for all downloads, so cancelDownloads stops everything started with the
     * same context.
     */
    private static a_2 client = new a_2();

    public static void download(Context context, String url, l params, c_2 responseHandler) {
        if (client == null) {
            client = new a_2();
            ImageUtils.log("null client");
        }
        // A null context means the request is silently dropped and the handler is never called.
        if (context != null) {
            client.a(context, url, params, responseHandler);
        }
    }

    public static void cancelDownloads(Context context) {
        client.a(context, true);
    }

}
