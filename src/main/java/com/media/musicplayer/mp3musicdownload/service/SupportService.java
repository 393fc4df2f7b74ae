/*
 * Keeps a call receiver registered for phone-state changes for as long as the service lives. The
 * service is sticky and not bindable. When the task is removed, it sends a custom broadcast.
 */
package com.media.musicplayer.mp3musicdownload.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SupportService extends Service {

    public SupportService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test_suggest", "onCreate and register");
        // The receiver is registered at runtime here, so call tracking works only while this
        // service exists.
        registerReceiver(new MyCallReceiver(), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate again, which registers a receiver once more.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            unregisterReceiver(new MyCallReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any receiver listening for this action gets the broadcast when the app's task is swiped
        // away.
        Intent broadcastIntent = new Intent("YouWillNeverKillMe");
        sendBroadcast(broadcastIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }


}
