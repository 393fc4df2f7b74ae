/*
 * Tests creating, filling, listing, opening and deleting playlists through the main screen's tabs
 * and the bottom sheets they open. Three songs are set up: One and Two by Artist on Album, and
 * Three by Band on It's live, whose quote also tests how names and paths are matched. Each step
 * opens a row's menu and picks add to playlist. It then either picks an existing playlist or
 * creates one through an AlertDialog, and checks the resulting toast. Results are read back from
 * the playlist tab's rows and from row counts in the playlist and playlist_song tables via
 * Host.query.
 */
package com.media.musicplayer.mp3musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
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
import com.media.musicplayer.mp3musicdownload.fragment.PlayListFragment;
import com.media.musicplayer.mp3musicdownload.fragment.Playlist_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** Create playlists from a song and an album, add an artist and a folder, list, open and delete one. */
    @Test
    public void createFillOpenAndDeletePlaylist() {
        songMenu("One");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // With no playlists, the sheet offers only the create entry.
        assertEquals(asList("Create new Playlist"), sheetRows());
        create("Mix");
        assertEquals("One added into Mix", ShadowToast.getTextOfLatestToast());
        // Tab 3 lists albums; the whole It's live album goes into a new playlist, Live.
        menu(FragmentAlbums.class, 3, "It's live");
        create("Live");
        assertEquals("It's live added into Live", ShadowToast.getTextOfLatestToast());
        // Adding the whole artist puts Two into Mix beside One, which is already there.
        menu(FragmentArtist.class, 2, "Artist");
        pick("Mix");
        assertEquals("Artist added into Mix", ShadowToast.getTextOfLatestToast());
        // Tab 4 lists folders; the It's live folder adds Three to Mix.
        menu(FoldersFragment.class, 4, "It's live");
        pick("Mix");
        assertEquals("It's live added into Mix", ShadowToast.getTextOfLatestToast());

        ListView list = Host.tab(activity, 5, PlayListFragment.class).findViewById(R.id.list_playlist);
        // Mix now holds One, Two and Three, and Live holds only Three.
        assertEquals(asList("Mix", "3 songs", "Live", "1 songs"), playlists(list));
        // Opening Mix starts FolderSongActivity titled with its name and listing its songs in the
        // order they were added.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FolderSongActivity screen = Host.started(activity, FolderSongActivity.class);
        assertEquals("Mix", Host.text(screen, R.id.txt_title));
        assertEquals(asList("One", "Two", "Three"), Host.rows(screen.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));

        // Deleting Mix also removes its song rows, leaving one playlist and one song row, both
        // Live's.
        list.getChildAt(0).findViewById(R.id.menu_image).performClick();
        Host.sheet(activity).findViewById(R.id.delete_song_file).performClick();
        Host.sheet(activity).findViewById(R.id.btn_delete).performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Live", "1 songs"), playlists(list));
        assertEquals(asList(1, 1), asList(count("playlist"), count("playlist_song")));
    }

    /** Errors: no playlist shows the empty layout, an empty name is refused, an existing name, song, album or folder adds nothing. */
    @Test
    public void emptyNameExistingNameAndNothingNewAddNothing() {
        View tab = Host.tab(activity, 5, PlayListFragment.class);
        // With no playlists, the tab shows its empty layout.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noplaylistlayout).getVisibility());

        songMenu("One");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // An empty name sets an error on the field, keeps the dialog open and writes no playlist.
        AlertDialog dialog = create("");
        assertEquals("Enter Playlylist name", ((EditText) dialog.findViewById(R.id.edt_playlist_name)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(0, count("playlist"));
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText("Mix");
        // Saving the same open dialog with a name then goes through.
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("One added into Mix", ShadowToast.getTextOfLatestToast());

        songMenu("One");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // One is already in Mix, so nothing is added.
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        // Band's only song, Three, is new to Mix and is added. The album and folder that hold
        // Three then add nothing.
        menu(FragmentArtist.class, 2, "Band");
        pick("Mix");
        menu(FragmentAlbums.class, 3, "It's live");
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        menu(FoldersFragment.class, 4, "It's live");
        pick("Mix");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        songMenu("Two");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // A second Mix is refused, leaving one playlist with One and Three.
        create("Mix");
        assertEquals("Already created", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(1, 2), asList(count("playlist"), count("playlist_song")));
    }

    /** DBAdapter rule: quotes in a playlist name and a path still match: no second playlist, no duplicate song, one row in the tab. */
    @Test
    public void quotedNamesAndPathsMatch() {
        songMenu("Three");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // The quote in the name must not break storing or matching.
        create("Rock'n");
        assertEquals("Three added into Rock'n", ShadowToast.getTextOfLatestToast());
        songMenu("Three");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        // Existing playlists come before the create entry.
        assertEquals(asList("Rock'n", "Create new Playlist"), sheetRows());
        pick("Rock'n");
        assertEquals("already Inserted", ShadowToast.getTextOfLatestToast());
        songMenu("Two");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        create("Rock'n");
        assertEquals("Already created", ShadowToast.getTextOfLatestToast());
        // One row with one song means neither a second Rock'n nor a duplicate Three was stored.
        assertEquals(asList("Rock'n", "1 songs"), playlists(Host.tab(activity, 5, PlayListFragment.class).findViewById(R.id.list_playlist)));
    }

    /** The PlayList tab's list leaves with the tab's view and comes back with it. */
    @Test
    public void playlistListLeavesWithItsTab() {
        songMenu("One");
        Host.sheet(activity).findViewById(R.id.add_to_playlist).performClick();
        create("Mix");
        // Visits the playlist tab, then leaves it for tab 0.
        Host.tab(activity, 5, PlayListFragment.class);
        Host.tab(activity, 0, FragmentAllSong.class);
        // No Playlist_Fragment may keep a view once its tab has been left.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("list outlives its tab", f instanceof Playlist_Fragment && f.getView() != null);
        }
        // Coming back to the tab rebuilds the list, still showing Mix.
        assertEquals(asList("Mix", "1 songs"), playlists(Host.tab(activity, 5, PlayListFragment.class).findViewById(R.id.list_playlist)));
    }

    private void songMenu(String title) {
        // Opens the menu of the song row whose title matches.
        Host.menu(Host.songs(activity), title);
    }

    private void menu(Class<? extends Fragment> type, int index, String name) {
        RecyclerView list = Host.tab(activity, index, type).findViewById(R.id.all_song_recyclerview);
        // Finds the row by the text in its txt_artist_name view, which on these tabs holds the
        // artist, album or folder name, and taps that row's menu.
        Host.row(list, R.id.txt_artist_name, name).findViewById(R.id.image_menu).performClick();
    }

    private List<String> sheetRows() {
        LinearLayout rows = Host.sheet(activity).findViewById(R.id.lyt_playlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child of the sheet's playlist area is read as a TextView holding a playlist
            // name or the create entry.
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void pick(String name) {
        LinearLayout rows = Host.sheet(activity).findViewById(R.id.lyt_playlist);
        // The name must be shown in the sheet, because its position in sheetRows is used as the
        // child index.
        rows.getChildAt(sheetRows().indexOf(name)).performClick();
        Host.idle();
    }

    private AlertDialog create(String name) {
        pick("Create new Playlist");
        // Takes the dialog the create entry opened, then saves the given name in it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
        Host.idle();
        // Returned even when it stays open, so a caller can check the error on a refused name.
        return dialog;
    }

    private static List<String> playlists(ListView list) {
        // Idles and lays out first so the rows reflect the latest change.
        Host.idle();
        Host.layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Two texts per row, name then song count, so two rows give four entries.
            texts.add(Host.text(list.getChildAt(i), R.id.txt_ply_name));
            texts.add(Host.text(list.getChildAt(i), R.id.txt_ply_no_song));
        }
        return texts;
    }

    private int count(String table) {
        // The table name goes straight into the query, and the first value of the result is parsed
        // as the count.
        return Integer.parseInt(Host.query("SELECT COUNT(*) FROM " + table).get(0));
    }
}
