/*
 * Robolectric checks of the app's ads when no ad loads. After a start, the AdUtils singleton
 * already holds an interstitial, and the player and folder screens keep their adView GONE. The
 * pulse that Utilities.startAdAnim puts on an image ends once its activity finishes. Host.song
 * must run before Host.device, which fills the media store from external storage, and Host.start
 * comes last.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;
import com.media.musicplayer.mp3musicdownload.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The interstitial is made at start; the player and folder screens open with their banners hidden, as no ad loads. */
    @Test
    public void interstitialMadeAtStartAndBannersStayHidden() throws Exception {
        Host.song("Art", "Alb", "A", 2000);
        Host.device();
        NewMainActivity main = Host.start();
        assertNotNull(AdUtils.getInstance().getAd());

        // Tab 0 is Songs, and its first row is the only song. The 2000 ms pass runs the posted
        // playback work before the mini player opens the player screen.
        Host.tap(Host.songs(main), 0);
        Host.pass(2000);
        Host.mini(main).performClick();
        PlaySongActivity player = Host.started(main, PlaySongActivity.class);
        Host.pass(1000);
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());

        // Tab 4 is the Folder tab, and row 0 is its single folder, Alb, which holds the song.
        Host.tap(Host.tab(main, 4, FoldersFragment.class).findViewById(R.id.all_song_recyclerview), 0);
        FolderSongActivity folder = Host.started(main, FolderSongActivity.class);
        Host.pass(1000);
        assertEquals(View.GONE, folder.findViewById(R.id.adView).getVisibility());
    }

    /** The ad pulse stops once its screen is closed. */
    @Test
    public void adPulseStopsWhenScreenCloses() throws Exception {
        Host.device();
        NewMainActivity main = Host.start();
        final int[] pulses = {0};
        // Counts startAnimation calls instead of animating, so each pulse adds exactly one.
        ImageView image = new ImageView(main) {
            @Override
            public void startAnimation(Animation animation) {
                pulses[0]++;
            }
        };
        Utilities.startAdAnim(main, image);
        main.finish();
        // The clock moves 4100 ms past finish. A count of exactly 1 means only one pulse started
        // over the whole span, and none after the activity finished.
        Host.pass(4100);
        assertEquals(1, pulses[0]);
    }
}
