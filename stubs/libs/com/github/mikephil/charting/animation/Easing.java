// Stand-in for MPAndroidChart 3.0.x Easing: only the easing options the app passes to animateX/animateY.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInSine, EaseInOutQuad
    }
}
