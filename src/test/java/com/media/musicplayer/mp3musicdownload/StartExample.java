package com.media.musicplayer.mp3musicdownload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, run on its own (see README): puts the songs folder (system property "songs",
 * stubs/songs by default) on the device, starts the app as the launcher does, saves the screen as
 * target/start.png and prints the tab titles and the Songs tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.copySongs(new File(System.getProperty("songs", "stubs/songs")));
        Host.device();
        NewMainActivity activity = Host.start();
        Host.pass(2500);

        View screen = activity.getWindow().getDecorView();
        Host.layout(screen);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + Host.text(tabs.getTabAt(i).getCustomView(), R.id.tabTxt));
        }
        RecyclerView songs = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.all_song_recyclerview);
        for (String title : Host.rows(songs, R.id.txt_song_name)) {
            System.out.println("song: " + title);
        }
        System.out.println("picture: target/start.png");
    }
}
