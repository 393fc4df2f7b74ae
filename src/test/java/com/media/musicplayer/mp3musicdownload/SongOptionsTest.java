/*
 * Robolectric tests of the options sheet opened from a row of the main screen's Songs tab,
 * covering favourite, ringtone, details, share, add to playlist and delete. Each test starts with
 * two songs on the device and the main activity running: One lasts 5 s and Two lasts 140 s, both
 * with the same artist and album. The options helper opens a row's menu by title and clicks one
 * sheet entry. Results are read back from toasts, started intents, the latest alert dialog, saved
 * preference lists, database tables and the song files themselves.
 */
package com.media.musicplayer.mp3musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.PlayListFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentFavourite;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongOptionsTest {
    private NewMainActivity activity;
    private File one;
    private File two;

    /**
     * Songs are made first, then Host.device(), and the activity starts last, the same order every
     * test in these files follows.
     */
    @Before
    public void setUp() throws Exception {
        one = Host.song("Artist", "Album", "One", 5000);
        two = Host.song("Artist", "Album", "Two", 140000);
        Host.device();
        activity = Host.start();
    }

    /** Favourites once, ringtone, details in KB and MB, share and delete from a song's options sheet. */
    @Test
    public void songOptions() {
        // The first add shows the "Added" toast. The second add of the same song still leaves a
        // single entry in the saved favourites, so duplicates are not stored.
        options("One", R.id.add_favorite_list);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        options("One", R.id.add_favorite_list);
        assertEquals(asList(one.getPath()), Host.saved("FAV_SONG"));

        // The ringtone option only sets a ringtone while the write-settings app op is allowed; the
        // last test covers the other case.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        options("One", R.id.set_as_ringtone);
        assertEquals("Set Ringtone", ShadowToast.getTextOfLatestToast());
        // The ringtone must point at the song's media-store row, built by mediaUri from the row's
        // _id.
        assertEquals(mediaUri(one), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        options("One", R.id.song_detail);
        // Reading the dialog's ids in details() order yields title, album, artist, duration, size
        // and path. A 5000 ms song reads "0:05 min", and its size is given in KB with a leading
        // space.
        assertEquals(asList("One", "Album", "Artist", "0:05 min", " 39.11 KB", one.getPath()), details());
        options("Two", R.id.song_detail);
        // Entries 3 and 4 are duration and size: 140000 ms is 2:20, and a file over a megabyte is
        // shown in MB without the leading space.
        assertEquals(asList("2:20 min", "1.07 MB"), details().subList(3, 5));

        options("One", R.id.share);
        // Share starts a chooser whose EXTRA_INTENT is the send intent; its stream is the app
        // provider's content URI for the file under external Music.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.media.musicplayer.mp3musicdownload.provider/external/Music/Artist/Album/One.wav"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        options("One", R.id.delete_song_file);
        // Delete first shows a confirming sheet, and only its btn_delete removes the file.
        Host.sheet(activity).findViewById(R.id.btn_delete).performClick();
        assertFalse(one.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The Songs list drops the deleted row, leaving only Two.
        assertEquals(asList("Two"), Host.rows(Host.songs(activity), R.id.txt_song_name));
    }

    /** A deleted file leaves recents, favourites, the folder cache and playlists; the emptied playlist opens nothing. */
    @Test
    public void deleteCleansEveryStore() {
        // Row 0 is One, since rows are sorted by title. The 2500 ms pass lets it play, which puts
        // it in the saved recent list.
        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        options("One", R.id.add_favorite_list);
        options("Two", R.id.add_favorite_list);
        options("One", R.id.add_to_playlist);
        LinearLayout rows = Host.sheet(activity).findViewById(R.id.lyt_playlist);
        // The first row of the playlist sheet opens the naming dialog, and saving "Mix" creates
        // the playlist with One in it.
        rows.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText("Mix");
        dialog.findViewById(R.id.btn_save).performClick();
        // Opening the folders tab fills the folder_song table that the next assert reads.
        Host.tab(activity, 4, FoldersFragment.class);
        assertEquals(asList(one.getPath(), two.getPath()), column("folder_song"));
        assertEquals(asList(one.getPath()), column("playlist_song"));
        assertEquals(asList(one.getPath()), Host.saved("RECENT_Songs"));

        options("One", R.id.delete_song_file);
        Host.sheet(activity).findViewById(R.id.btn_delete).performClick();
        // A single delete empties recents, removes One from favourites and the folder table, and
        // leaves the playlist table empty.
        assertEquals(asList(), Host.saved("RECENT_Songs"));
        assertEquals(asList(two.getPath()), Host.saved("FAV_SONG"));
        assertEquals(asList(two.getPath()), column("folder_song"));
        assertEquals(asList(), column("playlist_song"));

        // Host.layout makes the ListView create its children so row 0 can be read. The emptied Mix
        // reads "0 songs", and clicking it starts no activity.
        ListView playlists = Host.tab(activity, 5, PlayListFragment.class).findViewById(R.id.list_playlist);
        Host.layout(playlists);
        View mix = playlists.getChildAt(0);
        assertEquals("0 songs", Host.text(mix, R.id.txt_ply_no_song));
        playlists.performItemClick(mix, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** After the Recants list has played, the Songs tab's sheet still acts on the row's own song. */
    @Test
    public void optionsActOnTheRowAfterAnotherListPlayed() {
        // Plays Two from the Songs tab, then row 0 of Recants, which is Two as the only recent
        // song. The sheet opened on One afterwards must still delete One and leave Two in place.
        Host.tap(Host.songs(activity), 1);
        Host.pass(2500);
        Host.tap(Host.tab(activity, 1, RecantsFragment.class).findViewById(R.id.all_song_recyclerview), 0);
        Host.pass(2500);
        options("One", R.id.delete_song_file);
        Host.sheet(activity).findViewById(R.id.btn_delete).performClick();
        assertFalse(one.exists());
        assertTrue(two.exists());
    }

    /** On the favourites page, which no tab shows: after next a row tapped before plays again; after another list has played, delete drops the row's own song. */
    @Test
    public void favouritesPageRows() {
        // Two is added before One, and after the later delete the remaining row is One, so row 0
        // on the page is Two.
        options("Two", R.id.add_favorite_list);
        options("One", R.id.add_favorite_list);
        FragmentFavourite page = new FragmentFavourite();
        // commitNow creates the page's view at once, so the visible hint and the row lookups that
        // follow find it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        RecyclerView rows = page.getView().findViewById(R.id.all_song_recyclerview);
        Host.tap(rows, 0);
        Host.pass(2500);
        page.getView().findViewById(R.id.image_next).performClick();
        Host.pass(2500);
        // After next has moved on, tapping the same row again must make Two the data source once
        // more.
        Host.tap(rows, 0);
        assertEquals(DataSource.toDataSource(two.getPath()), Host.playing());
        // Another list plays before the delete, and the page's sheet must still remove the row's
        // own song, Two.
        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        Host.menu(rows, "Two");
        Host.sheet(activity, R.id.delete_song_file);
        Host.sheet(activity, R.id.btn_delete);
        assertEquals(asList("One"), Host.rows(rows, R.id.txt_song_name));
    }

    /** Errors: without write-settings the settings screen opens; a missing file sets no ringtone and shows no size. */
    @Test
    public void ringtoneNeedsWriteSettingsAndAFile() {
        // With the app op left at default, the option opens the write-settings screen for this
        // package instead and sets no ringtone.
        writeSettings(AppOpsManager.MODE_DEFAULT);
        options("One", R.id.set_as_ringtone);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // With the file gone, the option neither toasts nor sets a ringtone, and the details show
        // "Unknown" for the size.
        one.delete();
        options("One", R.id.set_as_ringtone);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        options("One", R.id.song_detail);
        assertEquals(asList("Unknown", one.getPath()), details().subList(4, 6));
    }

    /**
     * Sorts by the data column, so rows come back in path order: One before Two.
     */
    private List<String> column(String table) {
        return Host.query("SELECT data FROM " + table + " ORDER BY data");
    }

    /** What the "Modify system settings" switch of the settings screen sets. */
    private void writeSettings(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    /**
     * Looks up the song's row by its _data path and builds the audio media URI from that row's
     * _id, so the song must already be in the store.
     */
    private Uri mediaUri(File file) {
        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data = ?", new String[]{file.getPath()}, null);
        c.moveToFirst();
        Uri uri = Uri.parse("content://media/external/audio/media/" + c.getLong(0));
        c.close();
        return uri;
    }

    /**
     * Reads the six TextViews of the latest alert dialog in a fixed id order; the tests check what
     * each one holds.
     */
    private List<String> details() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.text, R.id.path, R.id.width, R.id.height, R.id.mimetype, R.id.date}) {
            texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Opens the options menu of the Songs tab row with this title, then clicks the given entry on
     * the sheet.
     */
    private void options(String title, int option) {
        Host.menu(Host.songs(activity), title);
        Host.sheet(activity, option);
    }
}
