package com.media.musicplayer.mp3musicdownload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the "YouWillNeverKillMe" broadcast that SupportService sends when its task is removed,
 * and starts SupportService again.
 */
public class RestartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SupportService.class));
    }
}
