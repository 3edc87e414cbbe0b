/*
 * Callbacks for a chosen pack with its position, a changed pack index, and a message string.
 */
package com.fennolor.art.studio.l;

public interface StickerListener {
    void onPackSelected(StickerPack pack, int position);
    void onIndexChanged(int packIndex);
    void onMessage(String message);
}
