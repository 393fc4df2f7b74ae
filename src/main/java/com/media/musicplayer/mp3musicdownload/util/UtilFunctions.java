/*
 * Reads playlists from DBAdapter into SongData lists and adds songs to them. The public methods
 * each open their own DBAdapter, through addMediaSongs for albums and artists, and close it and
 * their cursors before returning, so no connection is held between calls. Every addition goes
 * through insertSong, which first looks for the path in that playlist, so these methods never add
 * the same path to one playlist twice. After adding, the caller sees a toast that says either that
 * something was added or that it was already there.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Playlist helpers over DBAdapter.
 */
public class UtilFunctions {

    /**
     * One entry per playlist: the album field holds its name, numofSong its song count.
     */
    public static ArrayList<SongData> getDatabaseData(Context context) {
        ArrayList<SongData> list = new ArrayList<>();
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        Cursor cursor = dbAdapter.getPlaylist();
        // An empty playlist table yields an empty list.
        if (cursor.getCount() > 0) {
            do {
                // Column 1 holds the playlist name, which is also the key getPlaylistSong looks
                // songs up by.
                String name = cursor.getString(1);
                Cursor songs = dbAdapter.getPlaylistSong(name);
                SongData songData = new SongData();
                songData.setAlbum(name);
                // Only the count is used, so the song cursor is closed straight away.
                songData.setNumofSong(String.valueOf(songs.getCount()));
                songs.close();
                list.add(songData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbAdapter.close();
        return list;
    }

    public static void addTracksToPlaylist(Activity activity, String audioId, String playlistName, SongData songData) {
        DBAdapter dbAdapter = new DBAdapter(activity);
        dbAdapter.open();
        // audioId is stored as given; the other columns come from songData, with duration and
        // album id turned into text.
        boolean flag = insertSong(dbAdapter, playlistName, audioId, songData.getTitle(), String.valueOf(songData.getDuration()),
                songData.getArtist(), songData.getAlbum(), songData.getPath(), String.valueOf(songData.getAlbumId()), songData.getSize());
        dbAdapter.close();
        // The toast names the song's title, or says it was already inserted when its path was in
        // the playlist.
        showToast(activity, flag, songData.getTitle(), playlistName);
    }

    public static void addAlbumToPlaylist(Activity activity, String albumName, String playlistName) {
        // Matches songs whose ALBUM column equals albumName exactly; the toast names the album.
        addMediaSongs(activity, MediaStore.Audio.Media.ALBUM, albumName, playlistName);
    }

    public static void addArtistToPlaylist(Activity activity, String artistName, String playlistName) {
        addMediaSongs(activity, MediaStore.Audio.Media.ARTIST, artistName, playlistName);
    }

    /**
     * The playlist's songs, read in getPlaylistSong's column order.
     */
    public static ArrayList<SongData> getPlylist_from_database(Context context, String playlistName) {
        ArrayList<SongData> list = new ArrayList<>();
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        Cursor cursor = dbAdapter.getPlaylistSong(playlistName);
        if (cursor.getCount() > 0) {
            do {
                SongData songData = new SongData();
                // Column 0 goes into composer, the field SongData uses for the media store _id;
                // column 5 is not read.
                songData.setComposer(cursor.getString(0));
                songData.setTitle(cursor.getString(1));
                // The stored text is parsed back, e.g. "215000" becomes 215000; both insert paths
                // store it as text.
                songData.setDuration(Long.parseLong(cursor.getString(2)));
                songData.setArtist(cursor.getString(3));
                songData.setAlbum(cursor.getString(4));
                songData.setPath(cursor.getString(6));
                songData.setAlbumId(Long.parseLong(cursor.getString(7)));
                songData.setSize(cursor.getString(8));
                list.add(songData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbAdapter.close();
        return list;
    }

    /**
     * Adds every media store song whose column equals the value and whose file exists.
     */
    private static void addMediaSongs(Activity activity, String column, String value, String playlistName) {
        // A null projection returns every column; the value is bound as a selection argument, so
        // names with quotes need no escaping.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                column + " = ?", new String[]{value}, null);
        DBAdapter dbAdapter = new DBAdapter(activity);
        dbAdapter.open();
        // found means at least one song had an existing file; flag means at least one of them was
        // new to the playlist. E.g. three files all already present give found true and flag
        // false, and the toast says already inserted.
        boolean found = false;
        boolean flag = false;
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            if (!StringUtils.isEmptyString(path) && new File(path).isFile()) {
                found = true;
                // |= does not short-circuit, so insertSong runs for every song, and flag stays
                // true once any insert succeeds.
                flag |= insertSong(dbAdapter, playlistName,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                        path,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
            }
        }
        cursor.close();
        dbAdapter.close();
        // Like addFolderPlaylist, nothing is shown when there was no song to add.
        if (found) {
            showToast(activity, flag, value, playlistName);
        }
    }

    /**
     * Inserts the song unless its path is already in the playlist; returns whether it did.
     */
    private static boolean insertSong(DBAdapter dbAdapter, String playlistName, String audioId, String title, String duration,
                                      String artist, String album, String path, String albumId, String size) {
        // The path is looked up within this playlist only, so the same file may sit in several
        // playlists.
        Cursor cursor = dbAdapter.getPlaylistSongDATA(path, playlistName);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (!exists) {
            dbAdapter.insertPlaylistSong(audioId, title, duration, artist, album, playlistName, path, albumId, size);
        }
        return !exists;
    }

    private static void showToast(Context context, boolean added, String name, String playlistName) {
        // A duplicate gets a short toast; an addition gets a long one naming the song, album or
        // artist passed in as name.
        if (!added) {
            Toast.makeText(context, "already Inserted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, name + " added into " + playlistName, Toast.LENGTH_LONG).show();
        }
    }
}
