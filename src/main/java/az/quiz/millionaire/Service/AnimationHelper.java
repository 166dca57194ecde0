/*
 * Starts alpha fades on a view, either once or repeating forever. Both public methods share one
 * builder that differs only in the repeat count.
 */
package az.quiz.millionaire.Service;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view's alpha; a null view (a handler called from code) is left alone.
 */
public class AnimationHelper {

    public static void StartBasicAlphaAnimation(View view, float from, float to, long duration, long offset) {
        StartAlphaAnimation(view, from, to, duration, offset, 0);
    }

    public static void StartBasicAlphaAnimationInfinite(View view, float from, float to, long duration, long offset) {
        // With INFINITE and REVERSE, the view fades from "from" to "to" and back again without
        // end.
        StartAlphaAnimation(view, from, to, duration, offset, Animation.INFINITE);
    }

    private static void StartAlphaAnimation(View view, float from, float to, long duration, long offset, int repeatCount) {
        if (view == null)
            return;
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setRepeatCount(repeatCount);
        // REVERSE matters only when repeating. With a count of 0 the fade plays once, and since
        // fillAfter is not set, the view shows its own alpha again afterwards.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
