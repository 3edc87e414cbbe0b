/*
 * Extracts a downloaded archive off the main thread. execute takes a digest, a parent path and a
 * file name, and passes them with the shared cancel flag to FileUtils.extract. On the main thread
 * the returned path list goes to the listener, and a ZipException or a null list becomes
 * onFailure.
 */
package com.fennolor.art.studio.download;

import android.os.AsyncTask;

import com.fennolor.art.studio.common.FileUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask extends AsyncTask {

    private DownloadTaskListener listener;
    private AtomicBoolean cancelFlag;

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast requires execute to be called with a String[] of at least three entries.
        return extractFiles((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((List<String>) o);
    }

    public interface DownloadTaskListener {

        void onSuccess(List<String> paths);

        void onFailure();

    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void setCancelFlag(AtomicBoolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    protected List<String> extractFiles(String... params) {
        String signatureDigest = params[0];
        String parentPath = params[1];
        String filename = params[2];
        try {
            return FileUtils.extract(signatureDigest, parentPath, filename, cancelFlag);
        } catch (net.lingala.zip4j.exception.ZipException e) {
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void deliverResult(List<String> result) {
        super.onPostExecute(result);
        // Without a listener the result is dropped.
        if (listener != null) {
            if (result == null) {
                listener.onFailure();
            } else {
                listener.onSuccess(result);
            }
        }
    }

}
