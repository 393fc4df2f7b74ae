package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.song("Artist", "Album", "Song", 2000);
        Host.device();
    }

    /** Job 1: with the permissions granted the main screen shows its six tabs. */
    @Test
    public void grantedStartShowsSixTabs() {
        NewMainActivity activity = Host.start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTxt)).getText().toString();
        }
        assertArrayEquals(new String[]{"Songs", "Recants", "Artists", "Albums", "Folder", "PlayList"}, titles);
    }
}
