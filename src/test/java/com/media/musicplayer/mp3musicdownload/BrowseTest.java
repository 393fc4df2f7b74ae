package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private File one, two, three, dont;
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        one = Host.song("Ann", "Blue", "One", 10000);
        two = Host.song("Ann", "Blue", "Two", 10000);
        three = Host.song("Bob", "Red", "Three", 10000);
        dont = Host.song("Bob", "Red", "Don't", 10000);
        Host.song("Bob", "Red", "Four", 10000);
        Host.device();
        main = Host.start();
    }

    /** Job 5: Recants lists played songs, drops and saves without a gone file, and a tap plays. */
    @Test
    public void recantsListsPlayedSongsWithoutGoneFiles() {
        RecyclerView songs = list(tab(0));
        for (String title : new String[]{"Two", "Three", "One"}) {
            tap(songs, R.id.txt_song_name, title);
            Host.pass(2500);
        }
        assertTrue(two.delete());
        RecyclerView recants = list(tab(1));
        assertEquals(Arrays.asList("Three", "One"), Host.rows(recants, R.id.txt_song_name));
        assertFalse(SharedPreferencesUtil1.getRecentMusicData(main).contains(two.getPath()));
        tap(recants, R.id.txt_song_name, "Three");
        assertEquals(DataSource.toDataSource(three.getPath()), playing());
    }

    /** Job 6: the Artists tab counts each artist's songs; a tap opens the folder screen with them. */
    @Test
    public void artistsTabOpensArtistSongs() {
        RecyclerView artists = list(tab(2));
        assertEquals(Arrays.asList("Ann", "Bob"), Host.rows(artists, R.id.txt_artist_name));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(artists, R.id.txt_total_song));
        FolderSongActivity folder = open(artists, R.id.txt_artist_name, "Ann");
        assertEquals("Ann", title(folder));
        assertEquals(Arrays.asList("One", "Two"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** Job 7: the Albums tab counts each album's songs; a tap opens that album's songs. */
    @Test
    public void albumsTabOpensAlbumSongs() {
        RecyclerView albums = list(tab(3));
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(albums, R.id.txt_artist_name));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(albums, R.id.txt_no_song));
        FolderSongActivity folder = open(albums, R.id.txt_artist_name, "Red");
        assertEquals("Red", title(folder));
        assertEquals(Arrays.asList("Don't", "Four", "Three"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** Job 8: the Folder tab counts each folder's songs, caches them in folder_song; a tap opens them. */
    @Test
    public void folderTabCachesAndOpensFolderSongs() {
        RecyclerView folders = list(tab(4));
        assertEquals(Arrays.asList("Blue", "Red"), Host.rows(folders, R.id.txt_artist_name));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(folders, R.id.txt_no_song));
        assertEquals(3, cached("Red"));
        FolderSongActivity folder = open(folders, R.id.txt_artist_name, "Blue");
        assertEquals("Blue", title(folder));
        assertEquals(Arrays.asList("One", "Two"), Host.rows(folder.findViewById(R.id.all_song_recyclerview), R.id.txt_song_name));
    }

    /** Job 9: the folder screen shows its title and songs, a tap plays and fills the mini player, the sheet adds a favourite, back closes it. */
    @Test
    public void folderScreenPlaysAndOffersOptions() {
        FolderSongActivity folder = open(list(tab(4)), R.id.txt_artist_name, "Blue");
        assertEquals("Blue", title(folder));
        RecyclerView songs = folder.findViewById(R.id.all_song_recyclerview);
        tap(songs, R.id.txt_song_name, "Two");
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(two.getPath()), playing());
        assertEquals("Two", ((TextView) folder.findViewById(R.id.txt_currnt_song_name)).getText().toString());
        menu(songs, "One");
        sheet(folder, R.id.add_favorite_list);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtil1.getVideoData(folder).contains(one.getPath()));
        folder.findViewById(R.id.image_back).performClick();
        assertTrue(folder.isFinishing());
    }

    /** Rule (folder_song): a rescan adds no duplicate rows, a quote in the path too; deleting from the folder screen drops the row. */
    @Test
    public void folderCacheStaysSingleAndDropsDeletedSong() {
        tab(4);
        tab(0);
        RecyclerView folders = list(tab(4));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), Host.rows(folders, R.id.txt_no_song));
        assertEquals(3, cached("Red"));
        FolderSongActivity folder = open(folders, R.id.txt_artist_name, "Red");
        RecyclerView songs = folder.findViewById(R.id.all_song_recyclerview);
        menu(songs, "Don't");
        sheet(folder, R.id.delete_song_file);
        sheet(folder, R.id.btn_delete);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(dont.exists());
        assertEquals(2, cached("Red"));
        assertEquals(Arrays.asList("Four", "Three"), Host.rows(songs, R.id.txt_song_name));
    }

    private static void menu(RecyclerView list, String title) {
        list.getChildAt(Host.rows(list, R.id.txt_song_name).indexOf(title)).findViewById(R.id.menu_image).performClick();
        Host.idle();
    }

    private static void sheet(FolderSongActivity a, int id) {
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView().findViewById(id).performClick();
        Host.idle();
    }

    private Fragment tab(int index) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index);
        Host.idle();
        String[] names = {"FragmentAllSong", "RecantsFragment", "FragmentArtist", "FragmentAlbums", "FoldersFragment", "PlayListFragment"};
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(names[index])) {
                return f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.all_song_recyclerview);
    }

    private static void tap(RecyclerView list, int id, String text) {
        int i = Host.rows(list, id).indexOf(text);
        assertTrue(text, i >= 0);
        list.getChildAt(i).performClick();
        Host.idle();
    }

    private FolderSongActivity open(RecyclerView list, int id, String text) {
        tap(list, id, text);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderSongActivity.class.getName(), intent.getComponent().getClassName());
        FolderSongActivity a = Robolectric.buildActivity(FolderSongActivity.class, intent).setup().get();
        Host.idle();
        return a;
    }

    private static String title(FolderSongActivity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    private static DataSource playing() {
        return shadowOf(MusicPlayerService.mMediaPlayer).getDataSource();
    }

    private long cached(String folder) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Music_Player").getPath(), null, 0);
        long n = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM folder_song WHERE folder_name = ?", new String[]{folder});
        db.close();
        return n;
    }
}
