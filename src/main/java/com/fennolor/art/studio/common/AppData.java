package com.fennolor.art.studio.common;

import com.fennolor.art.studio.model.FileNameUtils;

/**
 * Process-wide state shared by the screens: the catalogue StatusService builds, the app status from
 * the config and the measured preview grid width.
 */
public class AppData {

    /** The sticker and frame catalogue; null until StatusService has built it. */
    public static FileNameUtils stickerStore;

    /** 0 up to date, 1 an optional update, 2 a forced update. */
    public static int updateStatus = 0;

    /** Width in px of the first laid-out preview grid; 0 until measured. */
    public static int previewGridWidth = 0;

    /** Gates SignatureVerifier's integrity check; it stays on. */
    public static boolean isEnabled() {
        // A constant; no field or setter changes it.
        return true;
    }
}
