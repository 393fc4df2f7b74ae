package com.media.musicplayer.mp3musicdownload.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationUtils extends ContextWrapper {
    public static final String ANDROID_CHANNEL_ID = "com.media.musicplayer.mp3musicdownload.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "MusicPlayer_Channel";
    private NotificationManager mManager;

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // Once a channel with this ID exists on a device, later changes to its settings here do
        // not apply to that device.
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(false);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        androidChannel.setShowBadge(false);
        // No sound is played, in line with the low importance set for this channel.
        androidChannel.setSound(null,null);
        // Lets notifications on this channel appear even while Do Not Disturb is on.
        androidChannel.setBypassDnd(true);

        androidChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

        getManager().createNotificationChannel(androidChannel);


    }


    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }
}
