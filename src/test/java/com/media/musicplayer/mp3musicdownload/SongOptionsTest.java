package com.media.musicplayer.mp3musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.Playlist_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongOptionsTest {
    private NewMainActivity activity;
    private File one;
    private File two;

    @Before
    public void setUp() throws Exception {
        one = Host.song("Artist", "Album", "One", 5000);
        two = Host.song("Artist", "Album", "Two", 140000);
        Host.device();
        activity = Host.start();
    }

    /** Job 11: favourites once, ringtone, details in KB and MB, share and delete from a song's options sheet. */
    @Test
    public void songOptions() {
        options("One", R.id.add_favorite_list);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        options("One", R.id.add_favorite_list);
        assertEquals(asList(one.getPath()), paths("FAV_SONG"));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        options("One", R.id.set_as_ringtone);
        assertEquals("Set Ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(mediaUri(one), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        options("One", R.id.song_detail);
        assertEquals(asList("One", "Album", "Artist", "0:05 min", " 39.11 KB", one.getPath()), details());
        options("Two", R.id.song_detail);
        assertEquals(asList("2:20 min", "1.07 MB"), details().subList(3, 5));

        options("One", R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.media.musicplayer.mp3musicdownload.provider/external/Music/Artist/Album/One.wav"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        options("One", R.id.delete_song_file);
        sheet().findViewById(R.id.btn_delete).performClick();
        assertFalse(one.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Two"), Host.rows(songs(), R.id.txt_song_name));
    }

    /** Job 11 rule: a deleted file leaves recents, favourites, the folder cache and playlists; the emptied playlist opens nothing. */
    @Test
    public void deleteCleansEveryStore() {
        RecyclerView list = songs();
        Host.rows(list, R.id.txt_song_name);
        list.getChildAt(0).performClick();
        Host.pass(2500);
        options("One", R.id.add_favorite_list);
        options("Two", R.id.add_favorite_list);
        options("One", R.id.add_to_playlist);
        LinearLayout rows = sheet().findViewById(R.id.lyt_playlist);
        rows.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText("Mix");
        dialog.findViewById(R.id.btn_save).performClick();
        tab(4);
        assertEquals(asList(one.getPath(), two.getPath()), column("folder_song"));
        assertEquals(asList(one.getPath()), column("playlist_song"));
        assertEquals(asList(one.getPath()), paths("RECENT_Songs"));

        options("One", R.id.delete_song_file);
        sheet().findViewById(R.id.btn_delete).performClick();
        assertEquals(asList(), paths("RECENT_Songs"));
        assertEquals(asList(two.getPath()), paths("FAV_SONG"));
        assertEquals(asList(two.getPath()), column("folder_song"));
        assertEquals(asList(), column("playlist_song"));

        ListView playlists = tab(5).findViewById(R.id.list_playlist);
        playlists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        playlists.layout(0, 0, 1080, 1920);
        View mix = playlists.getChildAt(0);
        assertEquals("0 songs", ((TextView) mix.findViewById(R.id.txt_ply_no_song)).getText().toString());
        playlists.performItemClick(mix, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 11 errors: without write-settings the settings screen opens; a missing file sets no ringtone and shows no size. */
    @Test
    public void ringtoneNeedsWriteSettingsAndAFile() {
        writeSettings(AppOpsManager.MODE_DEFAULT);
        options("One", R.id.set_as_ringtone);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        one.delete();
        options("One", R.id.set_as_ringtone);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        options("One", R.id.song_detail);
        assertEquals(asList("Unknown", one.getPath()), details().subList(4, 6));
    }

    private List<String> column(String table) {
        SQLiteDatabase db = activity.openOrCreateDatabase("Music_Player", 0, null);
        Cursor c = db.rawQuery("SELECT data FROM " + table + " ORDER BY data", null);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        return values;
    }

    /** What the "Modify system settings" switch of the settings screen sets. */
    private void writeSettings(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    private Uri mediaUri(File file) {
        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data = ?", new String[]{file.getPath()}, null);
        c.moveToFirst();
        Uri uri = Uri.parse("content://media/external/audio/media/" + c.getLong(0));
        c.close();
        return uri;
    }

    private List<String> paths(String key) {
        String json = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "[]");
        List<String> paths = new ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getJSONObject(i).getString("path"));
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return paths;
    }

    private List<String> details() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.text, R.id.path, R.id.width, R.id.height, R.id.mimetype, R.id.date}) {
            texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private View tab(int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        Host.idle();
        Class<?> type = index == 0 ? FragmentAllSong.class : index == 4 ? FoldersFragment.class : Playlist_Fragment.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private RecyclerView songs() {
        return tab(0).findViewById(R.id.all_song_recyclerview);
    }

    private void options(String title, int option) {
        RecyclerView list = songs();
        list.getChildAt(Host.rows(list, R.id.txt_song_name).indexOf(title)).findViewById(R.id.menu_image).performClick();
        sheet().findViewById(option).performClick();
        Host.idle();
    }

    private View sheet() {
        Host.idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView();
    }
}
