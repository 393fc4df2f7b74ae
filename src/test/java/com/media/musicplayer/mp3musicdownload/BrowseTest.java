/*
 * Robolectric tests of browsing, both on the main screen's tabs (0 Songs, 1 Recants, 2 Artists, 3
 * Albums, 4 Folder) and on the folder screen. They run over five silent songs written at
 * Music/artist/album/title.wav. Rows are found by their text, taps run posted work, and deletes go
 * through the bottom sheet's delete and confirm buttons. Playback is read from the service
 * player's data source, and the folder_song table is queried directly to see what the Folder tab
 * cached. setUp writes the songs before Host.device fills the media store, then starts the main
 * screen.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Kept so tests can delete these files, check that they exist, or compare them with the
     * playing data source; Four is only ever found by its title.
     */
    private File one, two, three, dont;
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Ann/Blue holds One and Two, and Bob/Red holds Three, Don't and Four. So the Artists,
        // Albums and Folder tabs each show two rows, with counts of 2 and 3.
        one = Host.song("Ann", "Blue", "One", 10000);
        two = Host.song("Ann", "Blue", "Two", 10000);
        three = Host.song("Bob", "Red", "Three", 10000);
        dont = Host.song("Bob", "Red", "Don't", 10000);
        Host.song("Bob", "Red", "Four", 10000);
        Host.device();
        main = Host.start();
    }

    /** Recants lists played songs, drops and saves without a gone file, and a tap plays. */
    @Test
    public void recantsListsPlayedSongsWithoutGoneFiles() {
        RecyclerView songs = Host.songs(main);
        // Plays Two, Three and One in that order, with a 2500 ms pass after each tap so each play
        // goes through before the next.
        for (String title : new String[]{"Two", "Three", "One"}) {
            tap(songs, R.id.txt_song_name, title);
            Host.pass(2500);
        }
        // Two's file is removed after it was played but before Recants is first shown, so building
        // that list meets a missing file.
        assertTrue(two.delete());
        RecyclerView recants = Host.tab(main, 1, RecantsFragment.class).findViewById(R.id.all_song_recyclerview);
        // The list keeps the play order with Two dropped.
        assertEquals(Arrays.asList("Three", "One"), Host.rows(recants, R.id.txt_song_name));
        // The drop is also written back, so the saved recent list loses Two's path.
        assertFalse(SharedPreferencesUtil1.getRecentMusicData(main).contains(two.getPath()));
        tap(recants, R.id.txt_song_name, "Three");
        assertEquals(DataSource.toDataSource(three.getPath()), Host.playing());
    }

    /** A Recants delete leaves the playing list and place as they were; a tap on the row that moved up plays. */
    @Test
    public void recantsDeleteKeepsThePlayingPlace() {
        RecyclerView songs = Host.songs(main);
        // Plays Two and then One from the Songs tab, so Recants holds both and One is playing.
        tap(songs, R.id.txt_song_name, "Two");
        Host.pass(2500);
        tap(songs, R.id.txt_song_name, "One");
        Host.pass(2500);
        View page = Host.tab(main, 1, RecantsFragment.class);
        RecyclerView recants = page.findViewById(R.id.all_song_recyclerview);
        // Deletes Two through Recants while One plays. Next, pressed on the Recants page, must
        // then land on Three, showing that the playing list and position held before the delete
        // are still used.
        delete(recants, "Two");
        page.findViewById(R.id.image_next).performClick();
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(three.getPath()), Host.playing());

        // Leaves Recants for Songs and comes back before the next tap, reusing the same list view.
        Host.tab(main, 0, FragmentAllSong.class);
        Host.tab(main, 1, RecantsFragment.class);
        tap(recants, R.id.txt_song_name, "One");
        Host.pass(2500);
        // Deletes One, the song now playing, so Three moves up into its row and a tap on that row
        // must play Three.
        delete(recants, "One");
        tap(recants, R.id.txt_song_name, "Three");
        assertEquals(DataSource.toDataSource(three.getPath()), Host.playing());
    }

    /** A destroyed Recants page no longer takes the player's events. */
    @Test
    public void destroyedRecantsLeavesTheBus() {
        // A separate controller, not the main screen from setUp, so this activity can be paused,
        // stopped and destroyed here.
        ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.tab(screen.get(), 1, RecantsFragment.class);
        Fragment page = Host.fragment(screen.get(), RecantsFragment.class);
        // Precondition: the page is registered on the default EventBus while it is alive.
        assertTrue(EventBus.getDefault().isRegistered(page));
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    /** The Artists tab counts each artist's songs; a tap opens the folder screen with them. */
    @Test
    public void artistsTabOpensArtistSongs() {
        RecyclerView artists = Host.tab(main, 2, FragmentArtist.class).findViewById(R.id.all_song_recyclerview);
        assertEquals(Arrays.asList("Ann", "Bob"), Host.rows(artists, R.id.txt_artist_name));
        // The counts follow setUp: Ann has two songs and Bob has three.
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(artists, R.id.txt_total_song));
        FolderSongActivity folder = open(artists, R.id.txt_artist_name, "Ann");
        assertEquals("Ann", Host.text(folder, R.id.txt_title));
        // The folder screen takes the tapped artist as its title and lists only that artist's
        // songs.
        assertEquals(Arrays.asList("One", "Two"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** The Albums tab counts each album's songs; a tap opens that album's songs. */
    @Test
    public void albumsTabOpensAlbumSongs() {
        RecyclerView albums = Host.tab(main, 3, FragmentAlbums.class).findViewById(R.id.all_song_recyclerview);
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(albums, R.id.txt_artist_name));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(albums, R.id.txt_no_song));
        FolderSongActivity folder = open(albums, R.id.txt_artist_name, "Red");
        assertEquals("Red", Host.text(folder, R.id.txt_title));
        // Listed alphabetically, as asserted: Don't, Four, Three.
        assertEquals(Arrays.asList("Don't", "Four", "Three"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** The Folder tab counts each folder's songs, caches them in folder_song; a tap opens them. */
    @Test
    public void folderTabCachesAndOpensFolderSongs() {
        RecyclerView folders = Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview);
        // Folders take the name of the directory that holds the files, which is the album level of
        // Music/artist/album.
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(folders, R.id.txt_artist_name));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(folders, R.id.txt_no_song));
        // Loading the tab stores each of Red's three songs once in folder_song.
        assertEquals(3, cached("Red"));
        FolderSongActivity folder = open(folders, R.id.txt_artist_name, "Blue");
        assertEquals("Blue", Host.text(folder, R.id.txt_title));
        assertEquals(Arrays.asList("One", "Two"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** The folder screen shows its title and songs, a tap plays and fills the mini player, the sheet adds a favourite, back closes it. */
    @Test
    public void folderScreenPlaysAndOffersOptions() {
        FolderSongActivity folder = open(Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview),
                R.id.txt_artist_name, "Blue");
        assertEquals("Blue", Host.text(folder, R.id.txt_title));
        RecyclerView songs = folder.findViewById(R.id.all_song_recyclerview);
        // Tapping a row plays it, and the folder screen's own mini player then shows its title.
        tap(songs, R.id.txt_song_name, "Two");
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(two.getPath()), Host.playing());
        assertEquals("Two", Host.text(folder, R.id.txt_currnt_song_name));
        // Opens the sheet for One, which is not the playing song, and adds it to favourites. The
        // toast and the saved favourite list both confirm the add.
        Host.menu(songs, "One");
        Host.sheet(folder, R.id.add_favorite_list);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtil1.getFavouriteData(folder).contains(one.getPath()));
        folder.findViewById(R.id.image_back).performClick();
        assertTrue(folder.isFinishing());
    }

    /** Rule (folder_song): a rescan adds no duplicate rows, a quote in the path too; deleting from the folder screen drops the row. */
    @Test
    public void folderCacheStaysSingleAndDropsDeletedSong() {
        // Opening Folder, leaving and opening it again runs a second scan. "Don't" puts a quote in
        // one path, yet the counts and the cache of 3 still match, so the rescan adds no duplicate
        // rows.
        Host.tab(main, 4, FoldersFragment.class);
        Host.tab(main, 0, FragmentAllSong.class);
        RecyclerView folders = Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview);
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(folders, R.id.txt_no_song));
        assertEquals(3, cached("Red"));
        FolderSongActivity folder = open(folders, R.id.txt_artist_name, "Red");
        RecyclerView songs = folder.findViewById(R.id.all_song_recyclerview);
        // Deletes Don't from the folder screen's own sheet and confirms with btn_delete. The file
        // goes, folder_song keeps 2 Red rows, and the list keeps Four and Three.
        Host.menu(songs, "Don't");
        Host.sheet(folder, R.id.delete_song_file);
        Host.sheet(folder, R.id.btn_delete);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(dont.exists());
        assertEquals(2, cached("Red"));
        assertEquals(Arrays.asList("Four", "Three"), Host.rows(songs, R.id.txt_song_name));
    }

    /** The folder screen's first play takes the folder's list: its mini player shows it and next walks it. */
    @Test
    public void folderFirstPlayTakesTheFolderList() {
        FolderSongActivity folder = open(Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview),
                R.id.txt_artist_name, "Blue");
        Host.pass(600);
        // Nothing has played yet, so play on the folder screen starts the folder's first song,
        // One, and next moves on to Two.
        folder.findViewById(R.id.image_play).performClick();
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(one.getPath()), Host.playing());
        assertEquals("One", Host.text(folder, R.id.txt_currnt_song_name));
        folder.findViewById(R.id.image_next).performClick();
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(two.getPath()), Host.playing());
    }

    /** Deleting a song above the playing one keeps the playing one shown, and a tap on the row below plays. */
    @Test
    public void deletingAboveThePlayingSongKeepsItsPlace() {
        FolderSongActivity folder = open(Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview),
                R.id.txt_artist_name, "Red");
        RecyclerView songs = folder.findViewById(R.id.all_song_recyclerview);
        // Four sits just below Don't, so deleting Don't shifts the rows up by one.
        tap(songs, R.id.txt_song_name, "Four");
        Host.pass(2500);
        Host.menu(songs, "Don't");
        Host.sheet(folder, R.id.delete_song_file);
        Host.sheet(folder, R.id.btn_delete);
        // The player opened from the mini player must still show Four. A tap on Three, now one row
        // higher, must play Three.
        folder.findViewById(R.id.layout_play).performClick();
        assertEquals("Four", Host.text(Host.started(folder, PlaySongActivity.class), R.id.txt_song_name));
        tap(songs, R.id.txt_song_name, "Three");
        assertEquals(DataSource.toDataSource(three.getPath()), Host.playing());
    }

    /** After a delete on the Songs tab: the Albums, Artists and Folder tabs opened first show the counts left. */
    @Test
    public void tabsOpenedFirstAfterADeleteShowWhatIsLeft() {
        // Deletes Don't from the Songs tab before any other tab has loaded, so Red drops to 2
        // songs.
        delete(Host.songs(main), "Don't");
        assertEquals(Arrays.asList("2 Songs", "2 Songs"), Host.rows(Host.tab(main, 3, FragmentAlbums.class)
                .findViewById(R.id.all_song_recyclerview), R.id.txt_no_song));
        // A second main screen without Host.device, so state from the delete carries over; its
        // Artists and Folder tabs are opened first here.
        NewMainActivity again = Host.start();
        assertEquals(Arrays.asList("2 Songs", "2 Songs"), Host.rows(Host.tab(again, 2, FragmentArtist.class)
                .findViewById(R.id.all_song_recyclerview), R.id.txt_total_song));
        assertEquals(Arrays.asList("2 Songs", "2 Songs"), Host.rows(Host.tab(again, 4, FoldersFragment.class)
                .findViewById(R.id.all_song_recyclerview), R.id.txt_no_song));
    }

    /** Leaving the Albums and Folder tabs and coming back while their first load still runs lists each once. */
    @Test
    public void loadsStillRunningAddNothingToTheNextOnes() {
        List<Runnable> running = new ArrayList<>();
        // AsyncTask work is queued instead of run. The Albums load from each of the two visits is
        // therefore still pending when the tab is shown again.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        Host.tab(main, 3, FragmentAlbums.class);
        Host.tab(main, 0, FragmentAllSong.class);
        Host.tab(main, 3, FragmentAlbums.class);
        // Restores direct running as Host.device set it. Both queued loads then run, and idle
        // delivers their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable r : running) {
            r.run();
        }
        Host.idle();
        // Each album appears once even though two loads finished for the tab; the Folder tab must
        // also list each folder once.
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(Host.view(main, FragmentAlbums.class)
                .findViewById(R.id.all_song_recyclerview), R.id.txt_artist_name));
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(Host.tab(main, 4, FoldersFragment.class)
                .findViewById(R.id.all_song_recyclerview), R.id.txt_artist_name));
    }

    /**
     * Works only for lists in main, since the sheet is looked up in main's fragment manager. The
     * second sheet tap confirms the delete.
     */
    private void delete(RecyclerView list, String title) {
        Host.menu(list, title);
        Host.sheet(main, R.id.delete_song_file);
        Host.sheet(main, R.id.btn_delete);
    }

    private static void tap(RecyclerView list, int id, String text) {
        Host.row(list, id, text).performClick();
        // Runs posted work so the click's effects are in place for the next assertion.
        Host.idle();
    }

    private FolderSongActivity open(RecyclerView list, int id, String text) {
        tap(list, id, text);
        // Peeks without taking the intent, so Host.started can still find it. Fails if any other
        // screen was started next.
        assertEquals(FolderSongActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        FolderSongActivity a = Host.started(main, FolderSongActivity.class);
        Host.idle();
        return a;
    }

    private long cached(String folder) {
        // Host.query returns the first column as text, here the single COUNT(*) value, which is
        // parsed to a number.
        return Long.parseLong(Host.query("SELECT COUNT(*) FROM folder_song WHERE folder_name = ?", folder).get(0));
    }
}
