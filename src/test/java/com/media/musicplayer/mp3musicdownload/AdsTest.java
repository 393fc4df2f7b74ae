package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Job 18: the interstitial is made at start; the player and folder screens open with their banners hidden, as no ad loads. */
    @Test
    public void interstitialMadeAtStartAndBannersStayHidden() throws Exception {
        Host.song("Art", "Alb", "A", 2000);
        Host.device();
        NewMainActivity main = Host.start();
        assertNotNull(AdUtils.getInstance().getAd());

        RecyclerView songs = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.all_song_recyclerview);
        Host.rows(songs, R.id.txt_song_name);
        songs.getChildAt(0).performClick();
        Host.pass(2000);
        ViewGroup root = (ViewGroup) main.findViewById(R.id.viewPager).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlaySongActivity player = Robolectric.buildActivity(PlaySongActivity.class, intent).setup().get();
        Host.pass(1000);
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());

        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        Host.idle();
        RecyclerView folders = main.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.all_song_recyclerview);
        Host.rows(folders, R.id.txt_artist_name);
        folders.getChildAt(0).performClick();
        Host.idle();
        FolderSongActivity folder = Robolectric.buildActivity(FolderSongActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.pass(1000);
        assertEquals(View.GONE, folder.findViewById(R.id.adView).getVisibility());
    }
}
