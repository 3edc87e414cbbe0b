/*
 * Downloads a pack into a per-pack folder and shows progress in a dialog. It starts a preview-file
 * download and an archive download together, and once the archive arrives it runs a DownloadTask
 * to extract it next to the archive. The DownloadCallback gets onSuccess with the extracted paths,
 * or onFailure if the HTTP request or the extraction fails, and the dialog is dismissed in each of
 * these paths. One AtomicBoolean is shared by the dialog's cancel button, the extraction task and
 * the failure handler, so a cancel both stops the HTTP requests and lets a failed extraction clean
 * up its files.
 */
package com.fennolor.art.studio.download;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cas.woman.traditional.dresses.R;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.fennolor.art.studio.dialog.DownloadProgressDialog;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.k.SignatureVerifier;
import com.fennolor.art.studio.common.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Downloader {

    private Context context;

    public interface DownloadCallback {

        void onSuccess(List<String> paths);

        void onFailure();

    }

    public Downloader(Context context) {
        this.context = context;
    }

    public void startDownload(final Context dialogContext, final String previewUrl, final String downloadUrl, final String name, final String dirName, final DownloadCallback listener, boolean frame) {

        // frame true selects the "/f/" tree and false the "/s/" tree; both the archive folder and
        // the preview file go under it.
        String typeDir;
        if(frame) {
            typeDir = "/f/";
        } else {
            typeDir = "/s/";
        }

        // The archive is named dirName + ".io" inside typeDir + dirName, e.g. dirName "roses" with
        // frame true gives "roses.io" under "/f/roses"; it is resolved with the constructor's
        // context.
        final File dataFile = FileUtils.getFile(dirName + ".io", context, typeDir + dirName, "");

        final AtomicBoolean cancelFlag = new AtomicBoolean(false);

        // If the file can't be resolved or its parent isn't a directory, no dialog is shown,
        // nothing is downloaded and the callback is never called.
        if(dataFile != null && dataFile.getParentFile().isDirectory()) {
            // The preview goes directly into typeDir, not into the pack folder, and is resolved
            // with dialogContext.
            final File previewFile = FileUtils.getFile(FileNameUtils.getPreviewFileName(dirName), dialogContext, typeDir, "");

            final DownloadProgressDialog progressDialog = new DownloadProgressDialog(dialogContext);
            progressDialog.setTitleText(name);
            progressDialog.setProgressValue(0);
            progressDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the first cancel tap cancels the requests tagged with dialogContext;
                    // the flag then stays true, and the extraction task and onFailure below read
                    // it.
                    if(!cancelFlag.get()) {
                        DownloadHelper.cancelDownloads(dialogContext);
                    }
                    cancelFlag.set(true);
                }
            });
            progressDialog.showDialog();

            // The preview result is ignored, so its failure affects neither the dialog nor the
            // callback.
            DownloadHelper.download(dialogContext, previewUrl, null, new FileAsyncHttpResponseHandler(previewFile) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    //ignore
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    //ignore
                }
            });

            DownloadHelper.download(dialogContext, downloadUrl, null, new FileAsyncHttpResponseHandler(dataFile) {

                @Override
                public void onProgress(long bytesWritten,long totalSize) {
                    float written = bytesWritten;
                    float total = totalSize;
                    // A zero or unknown total skips the percentage so it never reaches the
                    // division, but the message text is still updated; e.g. 250 of 1000 bytes
                    // gives 25.
                    if(totalSize > 0) {
                        progressDialog.setProgressValue((int)(100 * written / total));
                    }
                    progressDialog.setMessageText(FileUtils.formatProgress(written,total));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    String absolutePath = file.getAbsolutePath();
                    // Keeps the trailing separator, e.g. "/data/f/roses/roses.io" becomes
                    // "/data/f/roses/", the folder the archive is extracted into.
                    final String destPath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1);
                    DownloadTask task = new DownloadTask();
                    task.setCancelFlag(cancelFlag);
                    task.setListener(new DownloadTask.DownloadTaskListener() {
                        @Override
                        public void onSuccess(List<String> paths) {
                            if(listener != null) {
                                if (paths == null) {
                                    listener.onFailure();
                                } else {
                                    if (context != null) {
                                        Toast.makeText(context, context.getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                                    }
                                    listener.onSuccess(paths);
                                }
                            }
                            progressDialog.dismissDialog();
                        }

                        @Override
                        public void onFailure() {
                            if(listener != null) {
                                listener.onFailure();
                            }
                            // After a cancel, the preview file and the extraction folder are
                            // removed and no failure toast is shown; otherwise the failure is
                            // shown as a toast.
                            if(cancelFlag.get()) {
                                FileUtils.cleanUp(previewFile, destPath);
                            } else {
                                if (dialogContext != null) {
                                    Toast.makeText(dialogContext, R.string.download_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                            progressDialog.dismissDialog();
                        }
                    });
                    // The arguments must stay in the order digest, folder, file name, which is the
                    // order DownloadTask.extractFiles reads them.
                    task.execute(new String[]{SignatureVerifier.getInstance().getSignatureDigest(dialogContext), destPath, dirName + ".io"});
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // An HTTP failure reports onFailure and shows a toast, but it removes no
                    // files.
                    if(listener != null) {
                        listener.onFailure();
                    }
                    if(dialogContext != null) {
                        Toast.makeText(dialogContext, R.string.download_failure, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismissDialog();
                }

            });


        }

    }

}
