/*
 * Reads and writes single values in the private preference file named by MyConstant.SHARED_PREFS,
 * opening it from the given Context on every call. Each save method puts one caller-chosen key and
 * commits synchronously; the methods differ only in value type and in the default returned for a
 * missing key: 15 for getTypeData, -1 for getPosition, 0 for getIsFirst, 100 for getGetData, "abc"
 * for getdeveloperPayload and an empty string for the other string getters. Because all methods
 * share one file and the caller supplies the key, different save methods given the same key
 * overwrite each other, and reading an int key through a string getter (or the reverse) throws
 * ClassCastException.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {

	public static void saveType(Context context, String key, int type) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putInt(key, type);
        // commit returns whether the write reached disk; that result is discarded here and in
        // every other save method.
        editor.commit();
	}

	public static int getTypeData(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		// Returns 15 when the key is absent.
		return connectPreferences.getInt(key, 15);
	}

	/**
	 * Same store and write path as the other string savers; only the name differs, so the key
	 * alone separates the entries.
	 */
	public static void saveAutoID(Context context, String key, String value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putString(key, value);
        editor.commit();
	}

	public static String getAutoID(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}

	public static void saveTitle(Context context, String key, String value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putString(key, value);
        editor.commit();
	}

	public static String getTitle(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}
	
	public static void saveIcon(Context context, String key, String value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putString(key, value);
        editor.commit();
	}

	public static String getIcon(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}
	
	public static void saveDescription(Context context, String key, String value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putString(key, value);
        editor.commit();
	}

	public static String getDescription(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}
	
	public static void savePosition(Context context, String key, int value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
	}

	public static int getPosition(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		// Returns -1 when absent, so an unsaved position can be told apart from a stored index 0.
		return connectPreferences.getInt(key, -1);
	}
	
	public static void saveISFirst(Context context, String key, int value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
	}

	public static int getIsFirst(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		// Returns 0 when absent, which cannot be distinguished from a stored 0.
		return connectPreferences.getInt(key, 0);
	}
	
	/**
	 * The whole playlist is kept as one string under the key; how it is encoded is left to the
	 * caller.
	 */
	public static void saveplaylist(Context context, String key,
			String value) {
		SharedPreferences connectPreferences = context
				.getSharedPreferences(MyConstant.SHARED_PREFS,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getplaylist(Context context, String key) {
		SharedPreferences connectPreferences = context
				.getSharedPreferences(MyConstant.SHARED_PREFS,
						Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}

	/**
	 * Writes exactly as saveToUserDefaults does; the pairs differ only in their read defaults.
	 */
	public static void savedeveloperPayload(Context context, String key,
			String value) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns an empty string for a missing key, while getdeveloperPayload returns "abc" for the
	 * same missing key.
	 */
	public static String getFromUserDefaults(Context context, String key) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}

	public static void saveToUserDefaults(Context context, String key,
			String value) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getdeveloperPayload(Context context, String key) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		// Defaults to "abc" rather than an empty string when the key is absent.
		return connectPreferences.getString(key, "abc");
	}
	
	public static void saveID(Context context, String key,
			String value) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getID(Context context, String key) {
		SharedPreferences connectPreferences = context.getSharedPreferences(
				MyConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		return connectPreferences.getString(key, "");
	}
	
	public static void saveGetData(Context context, String key, int value) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = connectPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
	}

	public static int getGetData(Context context, String key) {
		SharedPreferences connectPreferences = context
                .getSharedPreferences(MyConstant.SHARED_PREFS,
                        Context.MODE_PRIVATE);
		// Returns 100 when the key has never been saved.
		return connectPreferences.getInt(key, 100);
	}

}
