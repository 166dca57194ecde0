/*
 * Wraps an AnimationDrawable so a subclass learns when its frames have played once. start() posts
 * onAnimationFinish after the sum of all frame durations.
 */
package az.quiz.millionaire.Service;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;

public abstract class  CustomAnimationDrawable {
    AnimationDrawable animationDrawable ;
    Handler mAnimationHandler;
    public CustomAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }
    public void start() {
        try {
            animationDrawable.start(); // animation baslayir
            // A new Handler on each start, bound to the calling thread's Looper, so the callback
            // runs on that thread.
            mAnimationHandler = new Handler();
            mAnimationHandler.postDelayed(new Runnable() {
                public void run() {

                    onAnimationFinish();
                }
            }, getTotalDuration());
        } catch (Exception e) {
            Log.e("animationDrawable e", e.toString());
        }
    }
    /**
     * Adds up the per-frame durations, for example three frames of 100 ms give 300 ms.
     */
    public int getTotalDuration() {
        int totalDuration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            totalDuration += animationDrawable.getDuration(i);
        }
        return totalDuration;
    }
    public abstract void onAnimationFinish();
}
