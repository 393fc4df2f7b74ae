/*
 * Holds static playback state shared across the app: the current and playlist song lists, mode
 * flags, and refresh flags for the album, folder, artist and playlist views. It also defines
 * preference keys and intent action strings. A counter method wraps every 30 calls.
 */
package com.media.musicplayer.mp3musicdownload.util;

import com.media.musicplayer.mp3musicdownload.object.SongData;

import java.util.ArrayList;

public class MyConstant {
    public static boolean isallfolder;
    public static boolean shuffle;
    public static boolean repeate;


    /**
     * Starts true, while shuffle and repeate start false.
     */
    public static boolean playall = true;
    /**
     * Shared mutable lists, so any change is seen by every reader.
     */
    public static ArrayList<SongData> CURRETNT_PLAY_LIST = new ArrayList<>();
    public static boolean isplay = false;
    public static boolean isPlayingFirst = false;
    public static ArrayList<SongData> mListSongPlaylist = new ArrayList<>();
    /**
     * Starts at 0, the first entry.
     */
    public static int positionInAlbum = 0;
    public static String Play_name = "";
    /**
     * Each refresh flag starts false.
     */
    public static boolean refreshAlbum = false;
    public static boolean refreshFolder = false;
    public static boolean refreshArtist = false;
    public static boolean refreshPlaylist = false;
    public static final String LAST_PLAY_SONG = "LAST_PLAY_SONG";
    public static final String LAST_Song_POSTION = "LAST_Song_POSTION";
    public static final String FAV_SONG = "FAV_SONG";
    public static final String PLAY_LIST1 = "playlist";
    public static final String RECENT_Songs = "RECENT_Songs";
    /**
     * Each action string is a distinct intent action name, so a receiver can tell the commands
     * apart.
     */
    public static final String ACTION_PLAY = "volume_booster_play";
    public static final String ACTION_PAUSE = "volume_booster_pause";
    public static final String ACTION_NEXT = "volume_booster_next";
    public static final String ACTION_PRE = "volume_booster_pre";
    public static final String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static final String ACTION_CLOSE_NOTIFICATION = "volum_booster_close_noti";
    public static final String ACTION_UPDATE_TIME = "volum_booster_update_currentime";
    public static final String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public static final String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public static final String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";
    public static final String WIRE_PROTOCOL_VERSION = "5";
    public static final String SHARED_PREFS = "ConnectPreferences";

    /**
     * Counts calls to checkAndShowAdsSwipe.
     */
    private static int count = 0 ;

    /**
     * Increments count and resets it to 0 on the 30th call, so the value cycles from 1 to 29 and
     * back to 0. Nothing else happens.
     */
    public static void checkAndShowAdsSwipe() {
        count++;
        if( count == 30 ) {
            count = 0;

        }
    }
}
