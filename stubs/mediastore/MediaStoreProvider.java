// Stand-in for the device's media store (authority "media"): it scans external storage for .wav
// files into an in-memory database and answers the audio URIs the app uses. There is no album art:
// .../albumart/N is refused by ContentProvider's own openFile (FileNotFoundException).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * content://media/VOLUME/audio/media[/ID] is the table of songs, .../audio/albums and
 * .../audio/artists are views grouped over it; the path segment after "audio" names the table.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album TEXT, artist_id INTEGER, album_id INTEGER, duration INTEGER, _data TEXT,"
                + " _size INTEGER, mime_type TEXT, is_ringtone INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art,"
                + " COUNT(*) AS numsongs FROM media GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(*) AS number_of_tracks FROM media GROUP BY artist_id");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    /** Adds every .wav file under dir: title from its name, album from its folder, artist from the one above. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().endsWith(".wav")) {
                String album = file.getParentFile().getName();
                String artist = file.getParentFile().getParentFile().getName();
                ContentValues values = new ContentValues();
                values.put("title", file.getName().substring(0, file.getName().length() - 4));
                values.put("album", album);
                values.put("artist", artist);
                values.put("album_id", idFor(albumIds, album));
                values.put("artist_id", idFor(artistIds, artist));
                values.put("duration", durationMs(file));
                values.put("_data", file.getAbsolutePath());
                values.put("_size", file.length());
                values.put("mime_type", "audio/x-wav");
                db.insert("media", null, values);
            }
        }
    }

    private static long idFor(Map<String, Long> ids, String name) {
        if (!ids.containsKey(name)) {
            ids.put(name, ids.size() + 1L);
        }
        return ids.get(name);
    }

    /** Length of the "data" chunk over the byte rate of the "fmt " chunk, walking the RIFF chunks. */
    private static long durationMs(File file) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            in.skipBytes(12); // "RIFF", size, "WAVE"
            long byteRate = 0;
            byte[] id = new byte[4];
            while (true) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                String name = new String(id, "US-ASCII");
                if (name.equals("data")) {
                    return size * 1000 / byteRate;
                }
                long skip = size + (size & 1); // chunks are padded to an even length
                if (name.equals("fmt ")) {
                    in.skipBytes(8); // format, channels, sample rate
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                    skip -= 12;
                }
                in.skipBytes((int) skip);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    /** For .../ID the row id goes first, as a parameter, before the caller's own selection. */
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 3 ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() > 3
                ? DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs)
                : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    /** RingtoneManager asks the type of the song row it is given. */
    @Override
    public String getType(Uri uri) {
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM media WHERE _id = ?",
                new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }
}
