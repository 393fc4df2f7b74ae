/*
 * Persists equalizer, tutorial and playback settings as key-value entries in two Android
 * preference stores. The constructor must run before any of the equalizer or tutorial accessors:
 * it opens the private store named by SPNAME and assigns the static mSP and mEditor fields that
 * those accessors read and write. The favourite, recent, last-played and last-position accessors
 * do not use those fields; they open the default shared preferences from the Context passed in on
 * each call. Every setter commits synchronously, so the value is on disk when it returns.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil1 {

	private static final String SPPreIsCustomEqualizer = "SPPreIsCustomEqualizer";
	private static final String turnON_OFEQUALIZER = "turnON_OFEQUALIZER";
	private static final String numberPresetReverb = "numberPresetReverb";
	private static final String positionPresetEqualizer = "positionPresetEqualizer";
	private static final String numnberProgressBassBooster = "numnberProgressBassBooster";
	private static final String numnberProgressVirtualize = "numnberProgressVirtualize";
	private static final String SPNAME = "VolumeBoosterProSharesPrefrencesUtil";
	/**
	 * Static and shared by all instances: each new instance replaces it, so the store opened by
	 * the most recent constructor call is the one every static getter reads.
	 */
	public static SharedPreferences mSP;
	/**
	 * One editor is reused by all setters; each setter puts one key and commits at once, so no
	 * edits are left pending between calls.
	 */
	public static SharedPreferences.Editor mEditor;
	private Context mcontext;

	public SharedPreferencesUtil1(Context context) {
		mcontext = context;
		mSP = mcontext.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		mEditor = mSP.edit();
	}

	public static String getOn_SPPreIsCustomEqualizer() {
		// Equalizer values are kept as strings; "0" is returned when the key has never been
		// written.
		return mSP.getString(SPPreIsCustomEqualizer, "0");
	}

	public static void setOn_SPPreIsCustomEqualizer(String value) {
		mEditor.putString(SPPreIsCustomEqualizer, value);
		mEditor.commit();
	}

	public static String getturnON_OFEQUALIZER() {
		return mSP.getString(turnON_OFEQUALIZER, "0");
	}

	public static void setturnON_OFEQUALIZER(String value) {
		mEditor.putString(turnON_OFEQUALIZER, value);
		mEditor.commit();
	}
	
	private static final String tuts = "TUTS";
	 
	public static boolean getTuts() {
		// Defaults to true, so the flag reads as set until setTuts(false) is stored.
		return mSP.getBoolean(tuts, true);
	}

	public static void setTuts(boolean value) {
		mEditor.putBoolean(tuts, value);
		mEditor.commit();
	}

	public static String getpositionPresetEqualizer() {
		// Unlike the other equalizer entries, the preset position defaults to "1" rather than "0".
		return mSP.getString(positionPresetEqualizer, "1");
	}

	public static void setpositionPresetEqualizer(String value) {
		mEditor.putString(positionPresetEqualizer, value);
		mEditor.commit();
	}

	public static String getnumnberProgressBassBooster() {
		return mSP.getString(numnberProgressBassBooster, "0");
	}

	public static void setnumnberProgressBassBooster(String value) {
		mEditor.putString(numnberProgressBassBooster, value);
		mEditor.commit();
	}

	public static String getnumnberProgressVirtualize() {
		return mSP.getString(numnberProgressVirtualize, "0");
	}

	public static void setnumnberProgressVirtualize(String value) {
		mEditor.putString(numnberProgressVirtualize, value);
		mEditor.commit();
	}

	public static String getnumberPresetReverb() {
		return mSP.getString(numberPresetReverb, "0");
	}

	public static void setnumberPresetReverb(String value) {
		mEditor.putString(numberPresetReverb, value);
		mEditor.commit();
	}
	
	

	/**
	 * Writes to the default shared preferences, a different file from SPNAME, so mSP never sees
	 * these values.
	 */
	public static void setFavouriteData(Context context, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		settings.edit().putString(MyConstant.FAV_SONG, value).commit();
	}

	public static String getFavouriteData(Context mContext) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns an empty string when nothing has been saved.
		return settings.getString(MyConstant.FAV_SONG, "");
	}

	

	
	
	public static void setRecentMusicData(Context context, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		settings.edit().putString(MyConstant.RECENT_Songs, value).commit();
	}

	public static String getRecentMusicData(Context mContext) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getString(MyConstant.RECENT_Songs, "");
	}
	
	public static void setLastPlay(Context context, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		settings.edit().putString(MyConstant.LAST_PLAY_SONG, value).commit();
	}

	public static String getLastPlay(Context mContext) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getString(MyConstant.LAST_PLAY_SONG, "");
	}
	
	/**
	 * Stored as an int under its own key, separate from the last-played song string.
	 */
	public static void setLastPosition(Context context, int position) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		settings.edit().putInt(MyConstant.LAST_Song_POSTION, position).commit();
	}

	public static int getLastPosition(Context mContext) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns 0 when no position was saved, the same as a stored 0.
		return settings.getInt(MyConstant.LAST_Song_POSTION, 0);
	}


}
