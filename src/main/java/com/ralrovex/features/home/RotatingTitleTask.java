/*
 * Sets the action bar title to two string resources around a random emote from the activity, then
 * reposts itself every three seconds on the activity's runnableHandler. The chain stops only when
 * the activity removes its callbacks, as onStop does.
 */
package com.ralrovex.features.home;

import android.os.Handler;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;

import com.uberfables.ralrovex.keyboard.R;

public final class RotatingTitleTask implements Runnable {

    @Override
    public void run() {
        // Fill-after keeps the animation's end state once the 1.5 second run finishes.
        animation.setDuration(1500L);
        animation.setFillAfter(true);

        String emote = HomePageActivity.getRandomEmote(activity, HomePageActivity.nextRandomIndexOf(activity));
        ActionBar actionBar = this.activity.getSupportActionBar();
        // Without an action bar the title is skipped, but the task still reschedules itself.
        if (actionBar != null) {
            actionBar.setTitle(this.activity.getString(R.string.le) + " " + emote + " " + this.activity.getString(R.string.keyboard));
        }

        // Reschedule itself so the title keeps rotating
        Handler handler = HomePageActivity.getRunnableHandler(this.activity);
        if (handler != null) {
            handler.postDelayed(this, 3000L);
        }
    }
    RotatingTitleTask(Animation animation, HomePageActivity activity) {
        this.animation = animation;
        this.activity = activity;
    }

    final Animation animation;
    final HomePageActivity activity;

}
