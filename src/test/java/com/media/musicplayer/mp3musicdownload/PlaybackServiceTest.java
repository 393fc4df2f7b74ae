/*
 * Drives the music service through Robolectric from the main screen's song list. It checks which
 * song is loaded and whether the player is running after completions, notification buttons, media
 * session controls, audio focus changes, headset events and call events. Each test starts from
 * three 2000 ms songs titled A, B and C, taps a row, then moves the clock with Host.pass or runs
 * queued work with Host.idle before asserting. The player, the service instance and the play modes
 * are reached through static members of MusicPlayerService and MyConstant, so tests set mode flags
 * directly and read results back from them. ArtStore replaces the media store in one test to
 * record album art descriptors opened on the main thread.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Titles are in list order, so an index that Host.playing returns into files maps straight to
     * a title here.
     */
    private static final String[] TITLES = {"A", "B", "C"};
    private final File[] files = new File[3];
    private NewMainActivity activity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The last argument is the length in milliseconds, as the player screen's 65000
            // showing as 1:05 confirms; every song here runs 2000 ms, which runOut and the
            // progress checks depend on.
            files[i] = Host.song("Art", "Alb", TITLES[i], 2000);
        }
        Host.device();
        activity = Host.start();
    }

    private void tap(int row) {
        Host.tap(Host.songs(activity), row);
    }

    private String playing() {
        // A negative index means none of the files is loaded, and it is returned as null so that
        // assertEquals on a title fails readably.
        int i = Host.playing(files);
        return i < 0 ? null : TITLES[i];
    }

    private static boolean isPlaying() {
        return MusicPlayerService.mMediaPlayer.isPlaying();
    }

    /** Lets the current song play out. */
    private static void runOut() {
        // Moves the clock to 50 ms past the end of a 2000 ms song from wherever playback is. At
        // position 1000 it passes 1050 ms, and at 0 it passes 2050, so the completion fires
        // exactly once per call.
        Host.pass(2050 - MusicPlayerService.mMediaPlayer.getCurrentPosition());
    }

    /** Sends a transport control to the service's session as another app's controller does, and runs it. */
    private static void session(Consumer<MediaControllerCompat.TransportControls> control) throws Exception {
        // A fresh controller is built on the current session token for each call, so this needs
        // playback to have started the service first; getInstance is used without a null check.
        control.accept(new MediaControllerCompat(Host.app(), MusicPlayerService.getInstance().getSessionToken()).getTransportControls());
        // Runs the queued command so the service has acted on it before the caller checks the
        // player.
        Host.idle();
    }

    /** Playback runs on through the list and wraps at the end; the mini player's progress follows it. */
    @Test
    public void completionAdvancesAndWraps() {
        tap(0);
        Host.pass(1000);
        ProgressBar progress = Host.mini(activity).findViewById(R.id.song_progressbar);
        // 1000 ms into a 2000 ms song reads as 50, so the bar tracks the percent played.
        assertEquals(50, progress.getProgress());
        runOut();
        assertEquals("B", playing());
        assertTrue(isPlaying());
        runOut();
        assertEquals("C", playing());
        // After C the list wraps back to A and keeps playing instead of stopping at the end.
        runOut();
        assertEquals("A", playing());
        assertTrue(isPlaying());
        Host.pass(100);
        // Shortly after the wrap the bar is back at 0 for A instead of holding C's finished
        // position.
        assertEquals(0, progress.getProgress());
    }

    /** The notification's play/pause, next, previous and close buttons drive the player. */
    @Test
    public void notificationButtons() throws Exception {
        tap(0);
        Host.pass(1000);
        MusicPlayerService service = MusicPlayerService.getInstance();
        // Applies the expanded layout of the last foreground notification to a throwaway parent,
        // so clicking its buttons fires the same pending intents a real notification would.
        View bar = shadowOf(service).getLastForegroundNotification().bigContentView.apply(Host.app(), new FrameLayout(Host.app()));
        bar.findViewById(R.id.status_bar_play).performClick();
        Host.idle();
        assertFalse(isPlaying());
        bar.findViewById(R.id.status_bar_play).performClick();
        Host.idle();
        assertTrue(isPlaying());
        bar.findViewById(R.id.status_bar_next).performClick();
        Host.idle();
        assertEquals("B", playing());
        bar.findViewById(R.id.status_bar_prev).performClick();
        Host.idle();
        assertEquals("A", playing());
        // Previous from the first song wraps to the last one, C, and playback keeps running.
        bar.findViewById(R.id.status_bar_prev).performClick();
        Host.idle();
        assertEquals("C", playing());
        assertTrue(isPlaying());
        Host.pass(1000);
        // Close both stops the player and takes the service out of the foreground; the second pass
        // gives that time to finish.
        bar.findViewById(R.id.status_bar_collapse).performClick();
        Host.pass(1000);
        assertFalse(isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Session controls, audio focus, unplugging the headset and calls pause and resume the player. */
    @Test
    public void systemEventsPauseAndResume() throws Exception {
        tap(0);
        Host.pass(1000);
        // Pause and play from another app's controller act on the same player as the app's own
        // controls.
        session(MediaControllerCompat.TransportControls::pause);
        assertFalse(isPlaying());
        session(MediaControllerCompat.TransportControls::play);
        assertTrue(isPlaying());
        session(MediaControllerCompat.TransportControls::skipToNext);
        assertEquals("B", playing());
        Host.pass(1000);

        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the focus request the service made when playback began, so a
        // later request would replace it.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking only lowers the left channel to 0.3 while still playing, and regaining focus
        // restores it to 1.
        assertEquals(0.3f, shadowOf(MusicPlayerService.mMediaPlayer).getLeftVolume(), 0.01f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(MusicPlayerService.mMediaPlayer).getLeftVolume(), 0.01f);
        // A transient loss pauses the player, unlike the duck case, and the gain that follows
        // resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.pass(1000);
        assertFalse(isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.pass(1000);
        assertTrue(isPlaying());

        // A state of 1 is a headset plugged in and leaves playback running; a state of 0 is an
        // unplug and pauses it.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.idle();
        assertTrue(isPlaying());
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.idle();
        assertFalse(isPlaying());

        // Resumes after the unplug pause so the call checks start from a playing state.
        session(MediaControllerCompat.TransportControls::play);
        TelephonyManager phone = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the player, and a return to idle resumes the same song, B, without
        // advancing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        assertFalse(isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(isPlaying());
        assertEquals("B", playing());
    }

    /** Rule: on completion repeat replays once, shuffle stays in the list, the last song wraps even on shuffle, nothing starts before a first play, an empty list stops. */
    @Test
    public void completionOrderRules() {
        tap(0);
        // Repeat replays the current song once and then clears itself, so the completion after
        // that moves on to B.
        MyConstant.repeate = true;
        runOut();
        assertEquals("A", playing());
        assertFalse(MyConstant.repeate);
        runOut();
        assertEquals("B", playing());

        // Starting from the last song, C, with shuffle on, completion still wraps to A first.
        tap(2);
        MyConstant.shuffle = true;
        runOut();
        assertEquals("A", playing());
        runOut();
        // positionInAlbum holds the index the shuffle picked; the test only requires that it is
        // one of the three and that it is loaded and playing.
        int shuffled = MyConstant.positionInAlbum;
        assertEquals(TITLES[shuffled], playing());
        assertTrue(isPlaying());

        MyConstant.shuffle = false;
        // With isPlayingFirst cleared, completion still advances the index by one, for example
        // from 1 to 2 or from 2 to 0. The old song stays loaded and the player stays stopped.
        MyConstant.isPlayingFirst = false;
        runOut();
        assertEquals((shuffled + 1) % 3, MyConstant.positionInAlbum);
        assertEquals(TITLES[shuffled], playing());
        assertFalse(isPlaying());

        MyConstant.isPlayingFirst = true;
        // First play is allowed again, and the tapped row is never the shuffled index: 1 when
        // shuffled is 0, otherwise 0.
        tap(shuffled == 0 ? 1 : 0);
        String last = playing();
        // Emptying the playlist before completion sets the index to 0 and leaves the last song
        // loaded but stopped.
        MyConstant.mListSongPlaylist = new ArrayList<>();
        runOut();
        assertEquals(0, MyConstant.positionInAlbum);
        assertEquals(last, playing());
        assertFalse(isPlaying());
    }

    /** Once the service is gone, its progress updates stop. */
    @Test
    public void progressStopsWithTheService() {
        tap(0);
        Host.pass(1000);
        ProgressBar progress = Host.mini(activity).findViewById(R.id.song_progressbar);
        // Ends the service the way removing the app's task from recents does.
        MusicPlayerService.getInstance().onTaskRemoved(new Intent());
        // The bar is reset by hand so that any update still reaching it would show; 500 ms later
        // it must still read 0.
        progress.setProgress(0);
        Host.pass(500);
        assertEquals(0, progress.getProgress());
    }

    /** When no song of the list can be found, playback tries each once and stops. */
    @Test
    public void missingSongsAreSkippedOnce() {
        for (File f : files) {
            // Each file's path is made to fail with an IOException, so no song in the list can
            // start.
            ShadowMediaPlayer.addException(DataSource.toDataSource(f.getPath()), new IOException("setDataSource failed."));
        }
        int toasts = ShadowToast.shownToastCount();
        RecyclerView list = Host.songs(activity);
        // Lays out the list so its first row exists as a child that can be clicked.
        Host.layout(list);
        list.getChildAt(0).performClick();
        // Runs at most 20 main-looper tasks one at a time instead of idling, so the test returns
        // even if playback kept retrying without end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Exactly three new toasts mean one failed attempt per song and no second round.
        assertEquals(3, ShadowToast.shownToastCount() - toasts);
    }

    /** The album art looked up for the session is closed after it is read (the native decoder leaves that to the app). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumArtIsClosed() {
        // Registers ArtStore under the media authority, so the app's media store lookups reach it.
        ArtStore store = Robolectric.setupContentProvider(ArtStore.class, "media");
        tap(0);
        Host.pass(1000);
        assertFalse(store.opened.isEmpty());
        for (ParcelFileDescriptor art : store.opened) {
            // An invalid descriptor means the app closed it after reading the art.
            assertFalse("album art left open", art.getFileDescriptor().valid());
        }
    }

    /** The media store with album art: each album's art is read from the first song's file. */
    public static class ArtStore extends MediaStoreProvider {
        /**
         * Added to only on the main thread, and read by the test on that same thread after
         * playback.
         */
        final List<ParcelFileDescriptor> opened = new ArrayList<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The same file is served for every uri and mode, so any art lookup yields song A's
            // file.
            File art = new File(Environment.getExternalStorageDirectory(), "Music/Art/Alb/A.wav");
            // Opened read-only, and each call opens a new descriptor that the caller must close.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
            // Glide reads the same art on its own threads and closes it when it is done; only the
            // session's lookups, run on the main thread here, are checked.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                opened.add(descriptor);
            }
            return descriptor;
        }
    }
}
