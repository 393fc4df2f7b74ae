/*
 * Tests the player screen and its two pages against three songs of different lengths: Alpha at 65
 * s, Beta at 30 s and Gamma at 40 s. Most tests open the screen with Host.openPlayer and act on
 * its views. They then check the loaded song through Host.playing, the labels and icons, and the
 * favourites kept in shared preferences. Play modes are read back from static flags in MyConstant,
 * and click waits after each tap so fades and the session's delayed sync have run before an
 * assertion.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;

import com.media.musicplayer.mp3musicdownload.activity.EquilzerActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllPlayingSong;
import com.media.musicplayer.mp3musicdownload.fragment.VisualizerFragment;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.visualizer.CircleBarVisualizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Before
    public void setUp() throws Exception {
        // Durations are in milliseconds: 65000 shows as 1:05 and 40000 as 0:40.
        songs[0] = Host.song("Ann", "One", "Alpha", 65000);
        songs[1] = Host.song("Bob", "Two", "Beta", 30000);
        songs[2] = Host.song("Cid", "Three", "Gamma", 40000);
        Host.device();
    }

    /**
     * Static and refilled by each setUp, so every test checks against the files created for it.
     */
    private static File[] songs = new File[3];

    /** Taps and waits past the fades and the session's sync 1 s later. */
    private static void click(View view) {
        view.performClick();
        // 1100 ms covers the sync one second after the tap, with 100 ms to spare.
        Host.pass(1100);
    }

    private static String favourites() {
        // Returns all stored favourites as one string; tests only check whether a file name
        // appears in it.
        return SharedPreferencesUtil1.getFavouriteData(Host.app());
    }

    /** The player screen's texts, transport buttons, modes, favourite, volume, seeking and banner. */
    @Test
    public void playerScreen() {
        PlaySongActivity a = Host.openPlayer();
        assertEquals("Alpha", Host.text(a, R.id.txt_song_name));
        assertEquals("Ann", Host.text(a, R.id.txt_artist_name));
        assertEquals("1:05", Host.text(a, R.id.txt_total_duration));
        // The banner view stays hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(R.drawable.pause, Host.icon(a.findViewById(R.id.image_play)));
        ViewGroup controls = (ViewGroup) a.findViewById(R.id.image_play).getParent();

        SeekBar songBar = a.findViewById(R.id.seekbar_song_duration);
        // The listener is called directly, start then stop, as a user drag does, around the
        // progress change.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(songBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(songBar);
        songBar.setProgress(50);
        drag.onStopTrackingTouch(songBar);
        Host.pass(150);
        // 50 percent of 65000 ms is 32500 ms, which reads back as 32 whole seconds and shows as
        // 0:32.
        assertEquals(32, MusicPlayerService.mMediaPlayer.getCurrentPosition() / 1000);
        assertEquals("0:32", Host.text(a, R.id.txt_current_duration));
        assertEquals(49, songBar.getProgress());

        click(a.findViewById(R.id.image_play));
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.play, Host.icon(a.findViewById(R.id.image_play)));
        click(a.findViewById(R.id.image_play));
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, Host.icon(a.findViewById(R.id.image_play)));

        // Previous from Alpha wraps to Gamma at index 2, and the labels switch to its title and
        // its 40 s length.
        click(a.findViewById(R.id.image_pre));
        assertEquals(2, Host.playing(songs));
        assertEquals("Gamma", Host.text(a, R.id.txt_song_name));
        assertEquals("0:40", Host.text(a, R.id.txt_total_duration));
        // Next from the last song wraps to index 0, and a second next moves to Beta by Bob.
        click(a.findViewById(R.id.image_next));
        assertEquals(0, Host.playing(songs));
        click(a.findViewById(R.id.image_next));
        assertEquals(1, Host.playing(songs));
        assertEquals("Bob", Host.text(a, R.id.txt_artist_name));

        View repeat = controls.findViewById(R.id.image_repeat);
        // One button steps through three exclusive modes, shuffle then repeat then play all, with
        // a matching icon each time.
        click(repeat);
        assertTrue(MyConstant.shuffle && !MyConstant.repeate && !MyConstant.playall);
        assertEquals(R.drawable.shuffle, Host.icon(repeat));
        click(repeat);
        assertTrue(!MyConstant.shuffle && MyConstant.repeate && !MyConstant.playall);
        assertEquals(R.drawable.repeat, Host.icon(repeat));
        click(repeat);
        assertTrue(!MyConstant.shuffle && !MyConstant.repeate && MyConstant.playall);
        assertEquals(R.drawable.all, Host.icon(repeat));

        View fav = controls.findViewById(R.id.image_fav);
        // The heart toggles the current song, Beta, in and out of the stored favourites, and the
        // icon fills and empties with it.
        click(fav);
        assertTrue(favourites().contains("Beta.wav"));
        assertEquals(R.drawable.favorite_fill, Host.icon(fav));
        click(fav);
        assertFalse(favourites().contains("Beta.wav"));
        assertEquals(R.drawable.favorite, Host.icon(fav));

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = a.findViewById(R.id.seekbar_volume);
        // The volume bar sets the music stream directly to 3, and one volume-up key then makes it
        // 4.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // From 1, one volume-down key reaches 0, which also switches the volume icon to mute.
        volume.setProgress(1);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute, Host.icon(a.findViewById(R.id.image_volume)));

        a.findViewById(R.id.image_equilizer).performClick();
        assertNotNull(Host.next(a, EquilzerActivity.class));
    }

    /** A player screen brought back after the process ended, with no songs and no service yet, takes a drag and a favourite tap. */
    @Test
    public void restoredPlayerScreenTakesDragAndFavourite() {
        // Built without Host.openPlayer, so no song list or running service exists, as when the
        // screen is restored after the process has ended.
        PlaySongActivity a = Robolectric.buildActivity(PlaySongActivity.class).setup().get();
        SeekBar songBar = a.findViewById(R.id.seekbar_song_duration);
        songBar.setProgress(50);
        // Releasing a drag with nothing loaded must go through without failing.
        shadowOf(songBar).getOnSeekBarChangeListener().onStopTrackingTouch(songBar);
        View fav = ((ViewGroup) a.findViewById(R.id.image_play).getParent()).findViewById(R.id.image_fav);
        fav.performClick();
        // With no song loaded, the heart only shows a No Media toast and its icon stays empty.
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite, Host.icon(fav));
    }

    /** Page 0 lists the playlist (tap plays, options delete); page 1 has the disc, visualizer, playlist button, options and toggles. */
    @Test
    public void playerPager() throws Exception {
        PlaySongActivity a = Host.openPlayer();
        RecyclerView rows = Host.view(a, FragmentAllPlayingSong.class).findViewById(R.id.all_song_recyclerview);
        // Page 0 lists the playlist in its play order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Host.rows(rows, R.id.txt_song_name));
        // Tapping a row plays that song and updates the screen's title.
        click(rows.getChildAt(1));
        assertEquals(1, Host.playing(songs));
        assertEquals("Beta", Host.text(a, R.id.txt_song_name));
        rows.getChildAt(2).findViewById(R.id.menu_image).performClick();
        // Delete, then the confirm button in the options sheet, removes Gamma's file, shows a
        // toast and drops the row.
        Host.sheet(a).findViewById(R.id.delete_song_file).performClick();
        Host.sheet(a).findViewById(R.id.btn_delete).performClick();
        Host.idle();
        assertFalse(songs[2].exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alpha", "Beta"), Host.rows(rows, R.id.txt_song_name));

        View page = Host.view(a, VisualizerFragment.class);
        View disc = page.findViewById(R.id.circle_imageview);
        assertTrue(disc.getAnimation() instanceof RotateAnimation);
        // The disc's width is the circle layout's width divided by 1.58 and truncated; for
        // example, 316 gives 200.
        assertEquals((int) (page.findViewById(R.id.circle_layout).getWidth() / 1.58), disc.getWidth());
        // Reads the custom view's private visualizer by reflection to check that it was enabled
        // for playback.
        Field field = CircleBarVisualizer.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        assertTrue(((Visualizer) field.get(page.findViewById(R.id.circle_visualizer))).getEnabled());
        page.findViewById(R.id.create_playlist).performClick();
        ViewGroup playlists = Host.sheet(a).findViewById(R.id.lyt_playlist);
        // With no playlists yet, the sheet's first row is the create entry.
        assertEquals("Create new Playlist", Host.text(playlists.getChildAt(0), R.id.txt_playlist_name));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog")).dismiss();
        // The playlist sheet is closed by its tag and idled away before the options menu opens its
        // own sheet.
        Host.idle();
        page.findViewById(R.id.menu_image).performClick();
        // The player page's options sheet hides add to playlist.
        assertEquals(View.GONE, Host.sheet(a).findViewById(R.id.add_to_playlist).getVisibility());

        // The page's own mode and heart buttons change the same static flags and stored favourites
        // as the main controls.
        click(page.findViewById(R.id.image_repeat));
        assertTrue(MyConstant.shuffle && !MyConstant.repeate && !MyConstant.playall);
        assertEquals(R.drawable.shuffle, Host.icon(page.findViewById(R.id.image_repeat)));
        click(page.findViewById(R.id.image_fav));
        assertTrue(favourites().contains("Beta.wav"));
        assertEquals(R.drawable.favorite_fill, Host.icon(page.findViewById(R.id.image_fav)));
    }

    /** The pages follow song changes: the heart shows the new song's state, and a row tapped before plays again after next. */
    @Test
    public void playerPagesFollowSongChanges() {
        PlaySongActivity a = Host.openPlayer();
        View heart = Host.view(a, VisualizerFragment.class).findViewById(R.id.image_fav);
        RecyclerView rows = Host.view(a, FragmentAllPlayingSong.class).findViewById(R.id.all_song_recyclerview);
        // Marks Alpha, the first song, as a favourite.
        click(heart);
        // Lays out the list so its rows exist as children to click.
        Host.layout(rows);
        click(rows.getChildAt(1));
        // After the switch to Beta, the heart shows Beta's unmarked state, not Alpha's.
        assertEquals(R.drawable.favorite, Host.icon(heart));
        click(heart);
        assertTrue(favourites().contains("Alpha.wav") && favourites().contains("Beta.wav"));
        // Next moves to Gamma, and tapping Beta's row again must start it even though it was the
        // row tapped last.
        click(a.findViewById(R.id.image_next));
        click(rows.getChildAt(1));
        assertEquals(1, Host.playing(songs));
    }
}
