package com.fennolor.art.studio.model;

import android.content.Context;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.l.StickerPack;

import java.util.List;

/**
 * The sticker and frame catalogue read from the server's config, and the server's URLs. The base
 * URL is the string resource base_url unless a run sets another with setBaseUrl.
 */
public class FileNameUtils {

    /**
     * It is static, so a value set once applies to every caller until setBaseUrl(null).
     */
    private static String baseUrl;

    private final List<StickerPack> stickerPacks;
    private final List<StickerPack> framePacks;
    private final List<String> stickerTypes;
    private final List<String> frameTypes;

    public FileNameUtils(List<StickerPack> stickerPacks, List<StickerPack> framePacks, List<String> stickerTypes, List<String> frameTypes) {
        this.stickerPacks = stickerPacks;
        this.framePacks = framePacks;
        this.stickerTypes = stickerTypes;
        this.frameTypes = frameTypes;
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public List<StickerPack> getFramePacks() {
        return framePacks;
    }

    public List<String> getStickerTypes() {
        return stickerTypes;
    }

    public List<String> getFrameTypes() {
        return frameTypes;
    }

    /** null goes back to the string resource. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl(Context context) {
        return baseUrl != null ? baseUrl : context.getString(R.string.base_url);
    }

    public static String getConfigUrl(Context context) {
        return getBaseUrl(context) + "/libs/config.json";
    }

    /** A pack's icon. */
    public static String getThumbUrl(Context context, String name, boolean frame) {
        // For example, "Gold Love" as a frame gives base + "/libs/thumbs/f/Gold%20Love.png".
        return getBaseUrl(context) + "/libs/thumbs/" + (frame ? "f/" : "s/") + encode(name) + ".png";
    }

    /** A frame pack's archive; a sticker pack's is "/libs/codes/<name>.io". */
    public static String getFrameUrl(Context context, String name) {
        return getBaseUrl(context) + "/libs/frames/" + encode(name) + ".io";
    }

    /** The URL of a pack's preview image number index. */
    public static String getPreviewUrl(Context context, String name, boolean frame, int index) {
        // For example, "Hearts", sticker, index 2 gives base + "/libs/previews/s/Hearts/2.png".
        return getBaseUrl(context) + "/libs/previews/" + (frame ? "f/" : "s/") + encode(name) + "/" + index + ".png";
    }

    /** The local preview file of a pack, beside its folder. */
    public static String getPreviewFileName(String name) {
        // For example, "Hearts" gives "Hearts.dat".
        return name + ".dat";
    }

    private static String encode(String name) {
        // Only spaces are escaped. Every other character goes into the URL as it is.
        return name.replaceAll(" ", "%20");
    }
}
