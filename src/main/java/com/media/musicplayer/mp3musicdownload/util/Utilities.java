/*
 * Converts playback times in milliseconds to display strings and seek-bar percentages, formats
 * frequencies as Hz or kHz, and runs a repeating pulse animation on an image. The two progress
 * methods are inverses at whole-second precision.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class Utilities {

	public static String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Example: 3,725,000 ms gives hours 1, minutes 2, seconds 5, so the result is "1:2:05";
		// minutes are not zero-padded and the hour part appears only when above zero.
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}

	/**
	 * Drops the seconds from the result: 125,000 ms gives "2", and 3,725,000 ms gives "1:2".
	 */
	public static String milliSecondsToMinius(long milliseconds) {
		String secondsString = "";
		String finalTimerString = "";

		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		// Only hours and minutes are returned
		finalTimerString = finalTimerString + minutes;
		return finalTimerString;
	}

	public static int getProgressPercentage(long currentDuration,
			long totalDuration) {
		Double percentage = (double) 0;

		// Both durations are truncated to whole seconds first: 30,500 of 200,000 ms becomes 30 /
		// 200, giving 15. A total under 1,000 ms makes the divisor 0, giving NaN (returned as 0)
		// or Infinity (returned as Integer.MAX_VALUE).
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		return percentage.intValue();
	}

	/**
	 * Maps a 0–100 progress to milliseconds: progress 50 of 200,000 ms gives 200 s, then 100 s,
	 * returned as 100,000 ms, always a whole number of seconds.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		return currentDuration * 1000;
	}

	/**
	 * Below 1000 the number is shown as Hz ("440 Hz"); otherwise kHz is rounded to the nearest
	 * whole, so 1500 gives "2 kHz" and 14000 gives "14 kHz".
	 */
	public static String changerTitleNumberHZ(int number) {
		String title = "";
		float kHz = number / 1000f;
		if (kHz < 1) {
			title = number + " Hz";
		} else {
			title = Math.round(kHz) + " kHz";
		}
		return title;
	}

	// Pulses the image once, then repeats every two seconds
	public static void startAdAnim(final Activity activity, final ImageView imageView) {
		
		// Scales to 80% about the image centre over 500 ms, and one reversed repeat brings it back
		// to full size.
		ScaleAnimation anim = new ScaleAnimation(1, 0.8f, 1, 0.8f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	imageView.startAnimation(anim);
				// The Handler is created inside the UI-thread runnable, so it binds to the main
				// looper. Each run schedules the next one until the activity is finishing.
				new Handler().postDelayed(
						new Runnable() {
							public void run() {
								// Each run posts only one follow-up, and the chain stops once the
								// activity is finishing.
								if (!activity.isFinishing()) {
									Utilities.startAdAnim(activity, imageView);
								}
							}
						}, 2000);
                }
        });
	}
}
