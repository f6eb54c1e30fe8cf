// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Slides the view from (fromX, fromY) to (toX, toY), in pixels from where it is laid out.
     */
    public static void playTranslateAnimation(View view, long duration, float fromX, float toX, float fromY, float toY, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
    }
}
