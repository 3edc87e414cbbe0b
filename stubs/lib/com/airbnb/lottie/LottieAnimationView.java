// Stands in for the Lottie library's LottieAnimationView: a plain ImageView that takes the calls
// and renders no animation (renderers are not rebuilt).
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the animation asset; it is not loaded. */
    public void setAnimation(String assetName) {
    }

    /** Whether the animation repeats. */
    public void loop(boolean loop) {
    }

    public void playAnimation() {
    }

    public void cancelAnimation() {
    }

    /** Scale of the animation's drawing. */
    public void setScale(float scale) {
    }
}
