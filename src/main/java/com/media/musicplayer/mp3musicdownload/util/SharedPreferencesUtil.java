package com.media.musicplayer.mp3musicdownload.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean switches kept in the default preferences file, beside the app's other stored data.
 */
public class SharedPreferencesUtil {

    public static boolean isTagEnable(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
