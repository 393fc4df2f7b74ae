package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private NewMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.song("Art", "Alb", "A", 2000);
        Host.song("Art", "Alb", "B", 2000);
        Host.song("Art", "Alb", "C", 2000);
        Host.device();
        activity = Host.start();
    }

    private void tap(int row) {
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.all_song_recyclerview);
        System.out.println("rows " + Host.rows(list, R.id.txt_song_name));
        list.getChildAt(row).performClick();
        Host.idle();
    }

    private static String playing() {
        String s = shadowOf(MusicPlayerService.mMediaPlayer).getDataSource().toString();
        return s.substring(s.lastIndexOf('/') + 1);
    }

    @Test
    public void explore() {
        tap(0);
        MediaPlayer mp = MusicPlayerService.mMediaPlayer;
        System.out.println("after tap " + playing() + " " + mp.isPlaying() + " " + mp.getCurrentPosition());
        Host.pass(1000);
        System.out.println("1000 " + playing() + " " + mp.isPlaying() + " " + mp.getCurrentPosition() + " bar " + ((ProgressBar) activity.findViewById(R.id.song_progressbar)).getProgress());
        Host.pass(1100);
        System.out.println("2100 " + playing() + " " + mp.isPlaying() + " " + mp.getCurrentPosition());
        Host.pass(2000);
        System.out.println("4100 " + playing() + " " + mp.isPlaying() + " " + mp.getCurrentPosition());
        Host.pass(2000);
        System.out.println("6100 " + playing() + " " + mp.isPlaying() + " " + mp.getCurrentPosition());
    }
}
