package com.media.musicplayer.mp3musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.fragment.Playlist_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private NewMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.song("Artist", "Album", "One", 2000);
        Host.song("Artist", "Album", "Two", 2000);
        Host.song("Band", "It's live", "Three", 2000);
        Host.device();
        activity = Host.start();
    }

    /** Job 10: create playlists from a song and an album, add an artist and a folder, list, open and delete one. */
    @Test
    public void createFillOpenAndDeletePlaylist() {
        songMenu("One");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        assertEquals(asList("Create new Playlist"), sheetRows());
        create("Mix");
        assertEquals("One added into Mix", ShadowToast.getTextOfLatestToast());
        menu(FragmentAlbums.class, 3, "It's live");
        create("Live");
        assertEquals("It's live added into Live", ShadowToast.getTextOfLatestToast());
        menu(FragmentArtist.class, 2, "Artist");
        pick("Mix");
        assertEquals("Artist added into Mix", ShadowToast.getTextOfLatestToast());
        menu(FoldersFragment.class, 4, "It's live");
        pick("Mix");
        assertEquals("It's live added into Mix", ShadowToast.getTextOfLatestToast());

        ListView list = tab(Playlist_Fragment.class, 5).getView().findViewById(R.id.list_playlist);
        assertEquals(asList("Mix", "3 songs", "Live", "1 songs"), playlists(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FolderSongActivity screen = Robolectric.buildActivity(FolderSongActivity.class, intent).setup().get();
        assertEquals("Mix", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(asList("One", "Two", "Three"), Host.rows(screen.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));

        list.getChildAt(0).findViewById(R.id.menu_image).performClick();
        sheet().findViewById(R.id.delete_song_file).performClick();
        sheet().findViewById(R.id.btn_delete).performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Live", "1 songs"), playlists(list));
        assertEquals(asList(1, 1), asList(count("playlist"), count("playlist_song")));
    }

    /** Job 10 errors: no playlist shows the empty layout, an empty name is refused, an existing name, song, album or folder adds nothing. */
    @Test
    public void emptyNameExistingNameAndNothingNewAddNothing() {
        View tab = tab(Playlist_Fragment.class, 5).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noplaylistlayout).getVisibility());

        songMenu("One");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        AlertDialog dialog = create("");
        assertEquals("Enter Playlylist name", ((EditText) dialog.findViewById(R.id.edt_playlist_name)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(0, count("playlist"));
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText("Mix");
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("One added into Mix", ShadowToast.getTextOfLatestToast());

        songMenu("One");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        menu(FragmentArtist.class, 2, "Band");
        pick("Mix");
        menu(FragmentAlbums.class, 3, "It's live");
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        menu(FoldersFragment.class, 4, "It's live");
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        songMenu("Two");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        create("Mix");
        assertEquals("Already created", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(1, 2), asList(count("playlist"), count("playlist_song")));
    }

    /** DBAdapter rule: quotes in a playlist name and a path still match: no second playlist, no duplicate song, one row in the tab. */
    @Test
    public void quotedNamesAndPathsMatch() {
        songMenu("Three");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        create("Rock'n");
        assertEquals("Three added into Rock'n", ShadowToast.getTextOfLatestToast());
        songMenu("Three");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        assertEquals(asList("Rock'n", "Create new Playlist"), sheetRows());
        pick("Rock'n");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        songMenu("Two");
        sheet().findViewById(R.id.add_to_playlist).performClick();
        create("Rock'n");
        assertEquals("Already created", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Rock'n", "1 songs"), playlists(tab(Playlist_Fragment.class, 5).getView().findViewById(R.id.list_playlist)));
    }

    private <T extends Fragment> T tab(Class<T> type, int index) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(index);
        Host.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    private void songMenu(String title) {
        RecyclerView list = tab(FragmentAllSong.class, 0).getView().findViewById(R.id.all_song_recyclerview);
        list.getChildAt(Host.rows(list, R.id.txt_song_name).indexOf(title)).findViewById(R.id.menu_image).performClick();
    }

    private void menu(Class<? extends Fragment> type, int index, String name) {
        RecyclerView list = tab(type, index).getView().findViewById(R.id.all_song_recyclerview);
        list.getChildAt(Host.rows(list, R.id.txt_artist_name).indexOf(name)).findViewById(R.id.image_menu).performClick();
    }

    private View sheet() {
        Host.idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView();
    }

    private List<String> sheetRows() {
        LinearLayout rows = sheet().findViewById(R.id.lyt_playlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void pick(String name) {
        LinearLayout rows = sheet().findViewById(R.id.lyt_playlist);
        rows.getChildAt(sheetRows().indexOf(name)).performClick();
        Host.idle();
    }

    private AlertDialog create(String name) {
        pick("Create new Playlist");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
        Host.idle();
        return dialog;
    }

    private static List<String> playlists(ListView list) {
        Host.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_ply_name)).getText().toString());
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_ply_no_song)).getText().toString());
        }
        return texts;
    }

    private int count(String table) {
        SQLiteDatabase db = activity.openOrCreateDatabase("Music_Player", 0, null);
        try {
            return (int) DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}
