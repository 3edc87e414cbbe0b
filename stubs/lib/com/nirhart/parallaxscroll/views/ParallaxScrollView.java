// Stands in for the ParallaxScroll library's ParallaxScrollView: a plain ScrollView (the parallax
// effect itself is not rebuilt).
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
