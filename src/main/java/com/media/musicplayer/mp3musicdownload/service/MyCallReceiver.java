/*
 * Tracks the phone's call state across phone-state broadcasts in order to spot a missed call,
 * meaning the phone rang and then went idle without being answered. The static flags carry the
 * ringing and answered state from one broadcast to the next. All of this runs only while the
 * ENABLE_NOTI preference is on. On a missed call it reads the ring volume, but only when FIRSTMISS
 * is off.
 */
package com.media.musicplayer.mp3musicdownload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {
    /**
     * Static, so the flags outlive a single onReceive call and are shared by every receiver
     * instance.
     */
    static boolean isRinging,
            isReceived;
    static String callerPhoneNumber;
    boolean showed = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An unset ENABLE_NOTI preference counts as enabled.
            if (SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // A broadcast without a state extra leaves the flags untouched.
                if (state == null) return;

                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    isRinging = true;
                    // A new call: whether it is answered is not known yet.
                    isReceived = false;
                    // The number is stored but not read again in this class.
                    callerPhoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }

                // OFFHOOK after RINGING means the call was answered, so the later IDLE is not
                // treated as missed.
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    isReceived = true;
                }

                // Missed call: the phone rang and went idle without being answered
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && isRinging && !isReceived) {

                    // An unset FIRSTMISS preference counts as off, so the volume check runs.
                    if (!SharedPreferencesUtil.isTagEnable(context, "FIRSTMISS", false)) {
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
                        // Integer division sets the threshold: with a maximum of 7, 7 / 3 = 2, so
                        // only ring volumes 0 and 1 reach this branch.
                        if (currentVolume < maxVolume / 3) {
                            Log.e("test_noti", "show noti from missed call");
                            return;
                        }

                    }
                }
                return;
            }
        } catch (Exception e) {

        }
        // Reached only when notifications are disabled or an exception was swallowed, because the
        // enabled path always returns at the earlier return.
        Log.e("test_suggest", " return because not enable noti");

    }
}
