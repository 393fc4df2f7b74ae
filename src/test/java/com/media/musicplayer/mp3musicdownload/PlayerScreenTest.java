package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.song("Ann", "One", "Alpha", 65000);
        Host.song("Bob", "Two", "Beta", 3000);
        Host.song("Cid", "Three", "Gamma", 4000);
        Host.device();
    }

    private PlaySongActivity player(int row) {
        NewMainActivity main = Host.start();
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.all_song_recyclerview);
        System.out.println("rows " + Host.rows(list, R.id.txt_song_name));
        list.getChildAt(row).performClick();
        Host.pass(1000);
        main.findViewById(R.id.layout_play).performClick();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("started " + next);
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PlaySongActivity.class.getName())) {
                PlaySongActivity a = Robolectric.buildActivity(PlaySongActivity.class, next).setup().get();
                Host.idle();
                return a;
            }
        }
        throw new AssertionError("no player screen");
    }

    @Test
    public void explore() {
        PlaySongActivity a = player(0);
        System.out.println("title " + ((TextView) a.findViewById(R.id.txt_song_name)).getText());
        System.out.println("artist " + ((TextView) a.findViewById(R.id.txt_artist_name)).getText());
        System.out.println("total " + ((TextView) a.findViewById(R.id.txt_total_duration)).getText());
        System.out.println("playing " + MusicPlayerService.mMediaPlayer.isPlaying() + " pos " + MyConstant.positionInAlbum);
        System.out.println("frags " + a.getSupportFragmentManager().getFragments());
        Host.pass(1500);
        System.out.println("cur " + ((TextView) a.findViewById(R.id.txt_current_duration)).getText());
    }
}
