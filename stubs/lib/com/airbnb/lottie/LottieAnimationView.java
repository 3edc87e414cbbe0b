// Stands in for the Lottie library's LottieAnimationView: a plain ImageView that keeps the calls
// and renders no animation (renderers are not rebuilt).
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private String animation;
    private boolean loop;
    private boolean playing;
    private float scale = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the animation asset; it is not loaded. */
    public void setAnimation(String assetName) {
        this.animation = assetName;
    }

    /** Whether the animation repeats. */
    public void b(boolean loop) {
        this.loop = loop;
    }

    /** Plays the animation. */
    public void c() {
        this.playing = true;
    }

    /** Cancels the animation. */
    public void d() {
        this.playing = false;
    }

    /** Scale of the animation's drawing. */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
