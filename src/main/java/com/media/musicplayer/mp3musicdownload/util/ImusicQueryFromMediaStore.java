/*
 * Reads every audio entry from the MediaStore external audio table, sorted by title. It turns each
 * entry into a SongData and keeps only those whose path is an existing regular file. The last
 * result is cached in a static list for later readers. Helpers build album art content URIs and
 * check for an active network connection.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class ImusicQueryFromMediaStore {
    /**
     * Empty until getAllListSong has run once. After that it holds the list from the latest call.
     */
    public static ArrayList<SongData> listOfSongs1 = new ArrayList<>();

    public static ArrayList<SongData> getAllListSong(Context context) {
        // A null projection returns all columns, so the named columns below can be read by index.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
        ArrayList<SongData> listOfSongs = new ArrayList<>();
        String[] audioFiles = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME
                , MediaStore.Audio.AudioColumns.MIME_TYPE};
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            // MediaStore stores duration in milliseconds.
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            String data = cursor.getString(cursor.getColumnIndex("_data"));
            long albumID = cursor.getLong(cursor.getColumnIndex("album_id"));
            String id1 = cursor.getString(cursor.getColumnIndex("_id"));
            // getColumnIndexOrThrow throws if the size column is absent, while the getColumnIndex
            // calls above would return -1.
            String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
            SongData song = new SongData();
            song.setTitle(title);
            song.setSize(size);
            song.setAlbum(album);
            song.setArtist(artist);
            song.setDuration(duration);
            song.setPath(data);
            song.setAlbumId(albumID);
            // The MediaStore row id is kept in the composer field.
            song.setComposer(id1);
            song.setSelected(0);
            // Only songs whose file still exists on disk are kept
            if (!StringUtils.isEmptyString(data)) {
                File file = new File(data);
                if (file.exists() && file.isFile()) {
                    listOfSongs.add(song);

                }
            }
        }
        cursor.close();
        // getdatawithoutads returns the list of the latest call.
        listOfSongs1 = listOfSongs;
        return listOfSongs;
    }

    public static ArrayList<SongData> getdatawithoutads() {
        return listOfSongs1;

    }

    /**
     * True only when there is an active network and it reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static Uri getAlbumartURI(Context context, Long albumId) {
        Uri albumArtUri = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            albumArtUri = ContentUris.withAppendedId(artworkUri, albumId);
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(albumArtUri, "r");

            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                // The descriptor is closed only after a successful open. If decoding throws, it is
                // left for the catch blocks.
                parcelFileDescriptor.close();
            }
        } catch (Error ee){
        }
        catch (Exception e) {
        }
        if (bitmap == null) {
            return null;
        } else {
            return albumArtUri;
        }
    }

    /**
     * Builds the same URI without checking that any art exists, so it never returns null.
     */
    public static Uri getAlbumartURI(Long albumId) {
        final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(artworkUri, albumId);
    }
}
