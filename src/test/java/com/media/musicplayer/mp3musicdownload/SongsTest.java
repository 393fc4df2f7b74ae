/*
 * Robolectric tests of song listing and playback across the main screen's tabs, its mini players,
 * the notification and pages that no tab shows. They also cover the time, progress and media-store
 * query helpers. Each test builds songs, readies the device and starts the main activity, then
 * drives it with taps. Host.pass lets time go by so the player's delayed work and the 500 ms tap
 * guard run before each assert. Playback is checked through the player's data source, the shared
 * MusicPlayerService player, view texts and icons, saved preferences and EventBus registration.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSongList;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentFavourite;
import com.media.musicplayer.mp3musicdownload.fragment.PlayListFragment;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.ImusicQueryFromMediaStore;
import com.media.musicplayer.mp3musicdownload.util.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    /** The Songs tab lists the store's songs whose files exist, by title. */
    @Test
    public void songsTabListsExistingSongsByTitle() throws Exception {
        Host.song("Ann", "First", "Beta", 10000);
        Host.song("Bob", "Second", "Alpha", 10000);
        File gone = Host.song("Cid", "Third", "Gamma", 10000);
        Host.device();
        // Gamma's file is deleted after the device is readied, so the store still lists it, but
        // the tab must leave it out.
        assertTrue(gone.delete());
        NewMainActivity activity = Host.start();
        // Rows are sorted by title, so Alpha comes before Beta even though Beta was made first.
        assertEquals(Arrays.asList("Alpha", "Beta"), Host.rows(Host.songs(activity), R.id.txt_song_name));
        assertEquals(View.GONE, Host.view(activity, FragmentAllSong.class).findViewById(R.id.noplaylistlayout).getVisibility());
    }

    /** No songs shows the no-music layout, and the mini player says "No Media". */
    @Test
    public void noSongsShowsNoMusicAndNoMedia() throws Exception {
        Host.device();
        NewMainActivity activity = Host.start();
        assertEquals(View.VISIBLE, Host.view(activity, FragmentAllSong.class).findViewById(R.id.noplaylistlayout).getVisibility());
        // The 600 ms pass gets past the tap guard, so the taps below are handled rather than
        // ignored.
        Host.pass(600);
        Host.mini(activity).findViewById(R.id.image_play).performClick();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assert sees a new "No Media" from the bar tap, not the
        // one the play tap left.
        ShadowToast.reset();
        Host.mini(activity).performClick();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A tapped row plays, shows in notification and mini player, is saved, and enters recents once (SongData matching by path). */
    @Test
    public void tappingSongPlaysItAndRemembersIt() throws Exception {
        File alpha = Host.song("Ann", "First", "Alpha", 10000);
        File beta = Host.song("Bob", "Second", "Beta", 10000);
        Host.device();
        NewMainActivity activity = Host.start();
        // Row 1 is Beta by title order, and 2500 ms gives the player time to start.
        Host.tap(Host.songs(activity), 1);
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(beta.getAbsolutePath()), Host.playing());
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals("Beta", Host.text(Host.mini(activity), R.id.txt_currnt_song_name));
        assertEquals("Bob", Host.text(Host.mini(activity), R.id.txt_current_song_artist));
        String last = PreferenceManager.getDefaultSharedPreferences(activity).getString("LAST_PLAY_SONG", "");
        assertEquals(beta.getAbsolutePath(), new Gson().fromJson(last, SongData.class).getPath());
        Notification n = shadowOf(MusicPlayerService.getInstance()).getLastForegroundNotification();
        // The foreground notification's RemoteViews are inflated so their texts can be read like
        // any view.
        View bar = n.contentView.apply(Host.app(), null);
        assertEquals("Beta", Host.text(bar, R.id.status_bar_track_name));
        assertEquals("Bob", Host.text(bar, R.id.status_bar_artist_name));

        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        Host.tap(Host.songs(activity), 1);
        Host.pass(2500);
        // Beta, played twice, is listed once, ahead of Alpha, because recents are matched by path.
        assertEquals(Arrays.asList(beta.getAbsolutePath(), alpha.getAbsolutePath()), Host.saved("RECENT_Songs"));
    }

    /** After next moves on, a tap on the row tapped before plays it again, and starts its art load. */
    @Test
    public void tapAfterNextPlaysTheRowAgain() throws Exception {
        File alpha = Host.song("Ann", "First", "Alpha", 10000);
        Host.song("Bob", "Second", "Beta", 10000);
        Host.device();
        NewMainActivity activity = Host.start();
        // Plays Alpha, next moves to Beta, then tapping row 0 again must switch back to Alpha
        // rather than be taken as a repeat.
        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        Host.mini(activity).findViewById(R.id.image_next).performClick();
        Host.pass(2500);
        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(alpha.getAbsolutePath()), Host.playing());
        // The stand-in store has no art, so the load the tap starts ends in the listener's failure log.
        for (int i = 0; i < 100 && !artLoadFailed(); i++) {
            Thread.sleep(20);
            Host.idle();
        }
        assertTrue(artLoadFailed());
    }

    /**
     * Looks for the listener's failure message among the logs under the "TAG" tag.
     */
    private static boolean artLoadFailed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals("Error loading image")) {
                return true;
            }
        }
        return false;
    }

    /** Main mini player: taps within 500 ms are ignored, first tap plays song 0, toggles, next skips, the bar opens the player; progress follows. */
    @Test
    public void miniPlayerPlaysTogglesSkipsAndOpensPlayer() throws Exception {
        File alpha = Host.song("Ann", "First", "Alpha", 10000);
        File beta = Host.song("Bob", "Second", "Beta", 10000);
        Host.device();
        NewMainActivity activity = Host.start();
        ImageView play = Host.mini(activity).findViewById(R.id.image_play);
        // Neither the tap at once nor the one 400 ms later starts playback.
        play.performClick();
        Host.pass(400);
        play.performClick();
        Host.pass(100);
        assertNull(Host.playing());

        Host.pass(500);
        // This tap comes 1000 ms after start and 500 ms after the previous tap, and it plays song
        // 0, Alpha.
        play.performClick();
        Host.pass(1100);
        assertEquals(DataSource.toDataSource(alpha.getAbsolutePath()), Host.playing());
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        // After 1100 ms of a 10000 ms song, one whole second has played, and 1 of 10 seconds gives
        // 10 percent.
        assertEquals(10, ((ProgressBar) Host.mini(activity).findViewById(R.id.song_progressbar)).getProgress());

        play.performClick();
        Host.pass(500);
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.play, Host.icon(play));
        // The wait of 600 ms, longer than the guard, lets the next tap resume play.
        Host.pass(600);
        play.performClick();
        Host.pass(500);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());

        Host.mini(activity).findViewById(R.id.image_next).performClick();
        Host.pass(2500);
        assertEquals(DataSource.toDataSource(beta.getAbsolutePath()), Host.playing());
        assertEquals("Beta", Host.text(Host.mini(activity), R.id.txt_currnt_song_name));

        Host.mini(activity).performClick();
        // Tapping the bar outside its buttons opens the full player screen.
        assertEquals(PlaySongActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Recants, PlayList-tab and folder-screen mini players: "No Media", first tap plays song 0, toggle, next, the bar. */
    @Test
    public void otherMiniPlayersPlayAndToggle() throws Exception {
        File alpha = Host.song("Ann", "First", "Alpha", 10000);
        File beta = Host.song("Ann", "First", "Beta", 10000);
        Host.device();
        NewMainActivity activity = Host.start();
        View recants = Host.tab(activity, 1, RecantsFragment.class);
        Host.pass(600);
        // Nothing has played yet, so the Recants mini player has no media.
        recants.findViewById(R.id.image_play).performClick();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());

        View playlist = Host.tab(activity, 5, PlayListFragment.class);
        Host.pass(600);
        playlist.findViewById(R.id.image_play).performClick();
        // The first tap on the PlayList tab plays song 0, and the 2100 ms pass covers its delayed
        // start.
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(alpha.getAbsolutePath()), Host.playing());
        assertEquals("Alpha", Host.text(playlist, R.id.txt_currnt_song_name));
        playlist.findViewById(R.id.image_next).performClick();
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(beta.getAbsolutePath()), Host.playing());
        playlist.findViewById(R.id.image_play).performClick();
        Host.pass(500);
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());

        // Tapping the first folder starts the folder screen, whose own mini player resumes the
        // paused song.
        Host.tap(Host.tab(activity, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview), 0);
        FolderSongActivity folder = Host.started(activity, FolderSongActivity.class);
        Host.pass(600);
        folder.findViewById(R.id.image_play).performClick();
        Host.pass(500);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        folder.findViewById(R.id.layout_play).performClick();
        assertEquals(PlaySongActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }

    /** The PlayList-tab mini player shows pause when it comes back while playing, and lets go of events once destroyed. */
    @Test
    public void playlistTabMiniPlayerComesBackPlayingAndLetsGo() throws Exception {
        Host.song("Ann", "First", "Alpha", 10000);
        Host.device();
        // The controller is built by hand so the test can later pause, stop and destroy the
        // activity.
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.startServices();
        Host.idle();
        View playlist = Host.tab(main.get(), 5, PlayListFragment.class);
        // Play, pause and play again, each tap after the wait the one before it needs.
        for (int wait : new int[]{600, 2100, 1100}) {
            Host.pass(wait);
            playlist.findViewById(R.id.image_play).performClick();
        }
        Host.pass(600);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        // Leaving the tab and coming back rebuilds its view, which must show pause while the song
        // plays.
        Host.tab(main.get(), 0, FragmentAllSong.class);
        playlist = Host.tab(main.get(), 5, PlayListFragment.class);
        assertEquals(R.drawable.pause, Host.icon(playlist.findViewById(R.id.image_play)));
        Fragment tab = Host.fragment(main.get(), PlayListFragment.class);
        main.pause().stop().destroy();
        // The fragment must unregister from EventBus once destroyed, or it would keep receiving
        // player events.
        assertFalse("registered after destroy", EventBus.getDefault().isRegistered(tab));
    }

    /** After a fresh start the Recants mini player's first play takes the recent list, shown and saved, and next walks it. */
    @Test
    public void recantsFirstPlayTakesTheRecentList() throws Exception {
        Host.song("Ann", "First", "Alpha", 10000);
        File beta = Host.song("Bob", "Second", "Beta", 10000);
        File gamma = Host.song("Cid", "Third", "Gamma", 10000);
        Host.device();
        NewMainActivity first = Host.start();
        // The first session plays Gamma (row 2) and then Beta (row 1), which fills the recent
        // list.
        Host.tap(Host.songs(first), 2);
        Host.pass(2500);
        Host.tap(Host.songs(first), 1);
        Host.pass(2500);

        // Readying the device again and starting a new activity stands for a fresh start.
        Host.device();
        NewMainActivity activity = Host.start();
        View recants = Host.tab(activity, 1, RecantsFragment.class);
        Host.pass(600);
        // The first play takes the recent list: it plays Gamma, shows it in both mini players and
        // saves it as the last song.
        recants.findViewById(R.id.image_play).performClick();
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(gamma.getAbsolutePath()), Host.playing());
        assertEquals("Gamma", Host.text(recants, R.id.txt_currnt_song_name));
        assertEquals("Gamma", Host.text(Host.mini(activity), R.id.txt_currnt_song_name));
        String last = PreferenceManager.getDefaultSharedPreferences(activity).getString("LAST_PLAY_SONG", "");
        assertEquals(gamma.getAbsolutePath(), new Gson().fromJson(last, SongData.class).getPath());
        // Next walks the recent list, from Gamma to Beta.
        recants.findViewById(R.id.image_next).performClick();
        Host.pass(2100);
        assertEquals(DataSource.toDataSource(beta.getAbsolutePath()), Host.playing());
    }

    /** The favourites and song-list pages, which no tab shows: marked visible before their view, their play button follows the player, nested pages are their own, removed they leave the bus. */
    @Test
    public void pagesNoTabShows() throws Exception {
        Host.song("Ann", "First", "Alpha", 10000);
        Host.device();
        NewMainActivity activity = Host.start();
        Host.tap(Host.songs(activity), 0);
        Host.pass(2500);
        FragmentFavourite favourites = new FragmentFavourite();
        // The hint is set before the page has a view, which the page must survive.
        favourites.setUserVisibleHint(true);
        FragmentAllSongList list = new FragmentAllSongList();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, favourites).add(android.R.id.content, list).commitNow();
        list.setUserVisibleHint(true);
        // Laying out and idling makes the song-list page create its nested pages, which the next
        // assert checks for.
        Host.layout(list.getView());
        Host.idle();
        assertFalse(list.getChildFragmentManager().getFragments().isEmpty());
        // Alpha is playing, so this tap pauses it, and both pages must then show the play icon.
        Host.mini(activity).findViewById(R.id.image_play).performClick();
        Host.pass(600);
        favourites.setUserVisibleHint(true);
        // Detaching and attaching rebuilds the list's view, so the icon is read from fresh views.
        fm.beginTransaction().detach(list).attach(list).commitNow();
        assertEquals(R.drawable.play, Host.icon(favourites.getView().findViewById(R.id.image_play)));
        // The third child of the song-list page's view holds its own mini player.
        assertEquals(R.drawable.play, Host.icon(((ViewGroup) list.getView()).getChildAt(2).findViewById(R.id.image_play)));
        // Removing both pages must take them off the bus.
        fm.beginTransaction().remove(favourites).remove(list).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(favourites) || EventBus.getDefault().isRegistered(list));
    }

    /** The position is saved when the main screen is destroyed and restored at the next start. */
    @Test
    public void positionIsRestoredAtNextStart() throws Exception {
        Host.song("Ann", "First", "Alpha", 10000);
        Host.song("Bob", "Second", "Beta", 10000);
        Host.device();
        ActivityController<NewMainActivity> first = Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.startServices();
        Host.idle();
        Host.tap(Host.songs(first.get()), 1);
        Host.pass(2500);
        // Destroying the main screen saves row 1 as the last position. The default of -1 would
        // show a missing save.
        first.pause().stop().destroy();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(first.get()).getInt("LAST_Song_POSTION", -1));

        Host.device();
        NewMainActivity activity = Host.start();
        // The next start restores Beta into the mini player.
        Host.pass(2500);
        assertEquals("Beta", Host.text(Host.mini(activity), R.id.txt_currnt_song_name));
    }

    /** Rule: the time text and the whole-second progress percentage the service sends to the mini players. */
    @Test
    public void timeAndProgressArithmetic() {
        // 999 ms is cut down to zero whole seconds, and 600000 ms stays in minutes, reading 10:00.
        assertEquals("0:00", Utilities.milliSecondsToTimer(999));
        assertEquals("1:05", Utilities.milliSecondsToTimer(65000));
        assertEquals("10:00", Utilities.milliSecondsToTimer(600000));
        // 90500 ms is 90 s of 180 s, giving 50. 1999 ms is 1 s of 3 s, giving 33 after truncation.
        // A finished song gives 100.
        assertEquals(50, Utilities.getProgressPercentage(90500, 180000));
        assertEquals(33, Utilities.getProgressPercentage(1999, 3000));
        assertEquals(100, Utilities.getProgressPercentage(10000, 10000));
    }

    /** Rule: the media-store query returns each existing song once, however often it runs. */
    @Test
    public void storeQueryReturnsEachSongOnce() throws Exception {
        Host.song("Ann", "First", "Beta", 10000);
        Host.song("Bob", "Second", "Alpha", 10000);
        Host.device();
        // The first call's result is ignored; the second call must still return each song once,
        // sorted by title, rather than doubled.
        ImusicQueryFromMediaStore.getAllListSong(Host.app());
        ArrayList<SongData> songs = ImusicQueryFromMediaStore.getAllListSong(Host.app());
        assertEquals(2, songs.size());
        assertEquals("Alpha", songs.get(0).getTitle());
        // The list kept by the helper also holds just the two songs after both calls.
        assertEquals(2, ImusicQueryFromMediaStore.getdatawithoutads().size());
    }
}
