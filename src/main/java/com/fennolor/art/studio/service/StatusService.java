/*
 * Fetches a remote JSON array config and turns it into this app's update status and a shared store
 * of sticker and frame packs, reporting the outcome by broadcast. Each start command clears
 * AppData.stickerStore and downloads the config. The success callback first scans every object for
 * a key equal to the package name to get the update status, then builds pack lists from the first
 * object holding "common". sendResult broadcasts the action with "status" (1 success, 2 failure)
 * and "update_app", then stops the service. requestStartTime is set before the download and read
 * in sendResult.
 */
package com.fennolor.art.studio.service;

import cz.msebera.android.httpclient.Header;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.download.DownloadHelper;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusService extends Service {

    /**
     * Set in fetchConfig just before the download starts; sendResult subtracts it from the current
     * time.
     */
    long requestStartTime;
    /**
     * Holds 0, 1 or 2 as returned by parseStatus; when several objects carry the package key, the
     * last one parsed wins; it is sent as "update_app" even on a parse failure.
     */
    private int appStatus = 0;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Every start command runs a new fetch; the outcome arrives later through the broadcast,
        // not through this return value.
        fetchConfig();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is used only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void fetchConfig() {
        // Cleared before the network check, so the store stays null when there is no network, when
        // status 2 ends early, or when building the packs throws.
        AppData.stickerStore = null;
        // Without a network this returns with no broadcast and no stopSelf call.
        if (!FileUtils.isNetworkAvailable(this))
            return;
        requestStartTime = System.currentTimeMillis();
        DownloadHelper.download(this, FileNameUtils.getConfigUrl(getApplicationContext()), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray responseArray) {
                // A null array counts as failure and reports update status 0, not the field's
                // current value.
                if (responseArray == null) {
                    sendResult(false, 0);
                    return;
                }
                JSONObject config;
                try {
                    String packageName = getPackageName();
                    for (int i = 0; i < responseArray.length(); i++) {
                        config = responseArray.getJSONObject(i);
                        Iterator<String> keys = config.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals(packageName)) {
                                appStatus = parseStatus(config, key);
                                AppData.updateStatus = appStatus;
                                // Status 2 broadcasts success at once and returns, so the sticker
                                // data below is never built and the store stays null.
                                if (appStatus == 2)
                                {
                                    sendResult(true,appStatus);
                                    return;
                                }
                            }
                        }
                    }

                    // Only the first object holding a "common" key is used; foundCommon ends the
                    // outer loop after it.
                    for (int i = 0; i < responseArray.length(); i++) {
                        config = responseArray.getJSONObject(i);
                        Iterator<String> keys = config.keys();
                        boolean foundCommon = false;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals("common")) {
                                foundCommon = true;
                                prepareStickerData(config, key);
                                break;
                            }
                        }
                        if (foundCommon) break;
                    }

                    // Reached with appStatus 0 or 1; if no object had a "common" key the store is
                    // still null even though success is reported.
                    sendResult(true,appStatus);
                } catch (JSONException e) {
                    // A missing key inside "common" lands here, so failure is reported together
                    // with any status already parsed in the first pass.
                    sendResult(false,appStatus);
                } catch (Exception e) {
                    sendResult(false,appStatus);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any download failure reports update status 0, whatever the first pass might have
                // found.
                sendResult(false, 0);
            }
        });
    }


    /**
     * Maps the boolean to the broadcast "status" extra, 1 for true and 2 for false, and always
     * stops the service after sending.
     */
    private void sendResult(boolean result,int updateStatus) {
        long requestDuration = System.currentTimeMillis() - requestStartTime;

        Intent intent = new Intent();
        intent.setAction("com.fennolor.art.studio.PROCESS_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (result) {
            intent.putExtra("status", 1);
        } else {
            intent.putExtra("status", 2);
        }

        intent.putExtra("update_app", updateStatus );

        sendBroadcast(intent);
        // Ends the service after each result; the next start command fetches again from scratch.
        stopSelf();
    }

    /**
     * Returns 1 or 2 only when "version_code" is above 1 and "status" is 1 or 2; every other case
     * gives 0. Example: {"status":2,"version_code":5} gives 2, while {"status":2,"version_code":1}
     * gives 0. A missing or non-numeric field throws, is caught, and also gives 0.
     */
    private int parseStatus(JSONObject jsonObject, String key) {
        try {
            JSONObject object = jsonObject.getJSONObject(key);
            int status = object.getInt("status");
            int version = object.getInt("version_code");
            if (version > 1) {
                if (status == 1)
                    return 1;
                else if (status == 2)
                    return 2;
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Scans the "/s/" and "/f/" cache folders first, so each pack can be marked as already
     * downloaded or not. It then reads the "common" object into two sorted pack lists and
     * publishes them with the two type lists as AppData.stickerStore. Any JSONException propagates
     * to the caller.
     */
    private void prepareStickerData(JSONObject responseObject, String key) throws JSONException {

        // cache folder to check valid download data
        File stickerDir = FileUtils.getDirectory(StatusService.this, "/s/", "");
        List<String> cachedSticker = new ArrayList<>();
        File[] sFiles = stickerDir.listFiles();
        for (int i = 0; i < sFiles.length; i++) {
            File file = sFiles[i];
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null)
                    if (files.length >= 2) {
                        if (FileUtils.isValidFolder(file))
                            cachedSticker.add(file.getName());
                        else {
                            FileUtils.deleteFolder(file.getAbsolutePath());
                            // The ".dat" sibling is the folder path plus ".dat", the same form as
                            // the filePath built for each pack below, so both go together.
                            File fileDat = new File(file.getAbsolutePath() + ".dat");
                            if (fileDat.exists())
                                fileDat.delete();
                        }
                    } else {
                        FileUtils.deleteFolder(file.getAbsolutePath());
                        File fileDat = new File(file.getAbsolutePath() + ".dat");
                        if (fileDat.exists())
                            fileDat.delete();
                    }

            }
        }


        // cache folder to check valid download data
        File frameDir = FileUtils.getDirectory(StatusService.this, "/f/", "");
        List<String> cachedFrame = new ArrayList<>();
        File[] fFiles = frameDir.listFiles();
        for (int i = 0; i < fFiles.length; i++) {
            File file = fFiles[i];
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null)
                if (files.length >= 2) {
                    if (FileUtils.isValidFolder(file))
                        cachedFrame.add(file.getName());
                    else {
                        FileUtils.deleteFolder(file.getAbsolutePath());
                        File fileDat = new File(file.getAbsolutePath() + ".dat");
                        if (fileDat.exists())
                            fileDat.delete();
                    }
                } else {
                    FileUtils.deleteFolder(file.getAbsolutePath());
                    File fileDat = new File(file.getAbsolutePath() + ".dat");
                    if (fileDat.exists())
                        fileDat.delete();
                }
            }
        }

        List<StickerPack> sList = new ArrayList<>();
        List<StickerPack> fList = new ArrayList<>();

        // "sticker", "sticker_type", "frame_type" and "frame" are all required, as are "name",
        // "type", "is_new" and "thumb" on each item. Only "bg" is optional and defaults to null.
        JSONObject common = responseObject.getJSONObject(key);
        JSONArray stickersArray = common.getJSONArray("sticker");
        List<String> sTypeList = toStringList(common.getJSONArray("sticker_type"));
        List<String> fTypeList = toStringList(common.getJSONArray("frame_type"));

        for (int i = 0; i < stickersArray.length(); i++) {
            JSONObject stickerObject = stickersArray.getJSONObject(i);
            String stickerName = stickerObject.getString("name");
            // The trimmed name is used for the cache lookup, the thumbnail URL and the .dat path,
            // so it must match the cache folder name exactly.
            stickerName = stickerName.trim();
            String type = stickerObject.getString("type");
            boolean isNew = stickerObject.getBoolean("is_new");
            int previewCount = stickerObject.getInt("thumb");
            String bgColor = stickerObject.optString("bg", null);
            String thumbURL = FileNameUtils.getThumbUrl(getApplicationContext(), stickerName, false);
            String filePath = stickerDir.getAbsolutePath() + "/" + stickerName + ".dat";
            // A cached pack is built from its local path; an uncached one gets the thumbnail URL,
            // a download URL and the path it will be saved to.
            if (cachedSticker.contains(stickerName)) {       // Checking if StickerPack is in cached
                //downloaded sticker.
                StickerPack pack = new StickerPack(filePath, stickerName, type);
                pack.setThumbUrl(thumbURL);
                pack.setNew(isNew);
                pack.setCount(previewCount);
                pack.setBgColor(bgColor);
                sList.add(pack);
            } else {        // StickerPack is not downloaded yet.
                // Only spaces are escaped. Example: "Cute Cats" becomes base +
                // "/libs/codes/Cute%20Cats.io", and other characters are passed through as they
                // are.
                String url = FileNameUtils.getBaseUrl(StatusService.this) + "/libs/codes/" + stickerName.replaceAll(" ", "%20") + ".io";
                StickerPack pack = new StickerPack(thumbURL, url, stickerName, type, previewCount);
                pack.setFilePath(filePath);
                pack.setNew(isNew);
                pack.setBgColor(bgColor);
                sList.add(pack);
            }
        }

        JSONArray frameArray = common.getJSONArray("frame");
        for (int i = 0; i < frameArray.length(); i++) {
            JSONObject frameObject = frameArray.getJSONObject(i);
            String frameName = frameObject.getString("name");
            frameName = frameName.trim();
            String type = frameObject.getString("type");
            boolean isNew = frameObject.getBoolean("is_new");
            int previewCount = frameObject.getInt("thumb");
            String bgColor = frameObject.optString("bg", null);
            // Frames pass true to getThumbUrl and take their download URL from getFrameUrl, not
            // from the "/libs/codes/" pattern used for stickers.
            String url = FileNameUtils.getThumbUrl(getApplicationContext(), frameName, true);
            String filePath = frameDir.getAbsolutePath() + "/" + frameName + ".dat";
            if (cachedFrame.contains(frameName)) {
                StickerPack pack = new StickerPack(filePath, frameName, type);
                pack.setThumbUrl(url);
                pack.setNew(isNew);
                pack.setCount(previewCount);
                pack.setBgColor(bgColor);
                fList.add(pack);
            } else {
                String fUrl = FileNameUtils.getFrameUrl(StatusService.this, frameName);
                StickerPack pack = new StickerPack(url, fUrl, frameName, type, previewCount);
                pack.setFilePath(filePath);
                pack.setNew(isNew);
                pack.setBgColor(bgColor);
                fList.add(pack);
            }
        }

        // Order comes from StickerPack's own compareTo; the server's array order is not kept.
        Collections.sort(sList);
        Collections.sort(fList);


        // Assigned last, so an exception anywhere above leaves the store null rather than partly
        // filled.
        AppData.stickerStore = new FileNameUtils(sList, fList, sTypeList, fTypeList);
    }

    /**
     * Copies the values in array order; an empty array gives an empty list.
     */
    private List<String> toStringList(JSONArray jsonArray) throws JSONException {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }


}
