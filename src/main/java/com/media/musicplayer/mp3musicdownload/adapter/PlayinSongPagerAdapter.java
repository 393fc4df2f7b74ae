/*
 * Supplies the two pages of a FragmentPagerAdapter: page 1 is a VisualizerFragment and every other
 * index is a FragmentAllPlayingSong. Both are built with the activity. getItem runs only when the
 * pager needs a page it does not already have.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllPlayingSong;
import com.media.musicplayer.mp3musicdownload.fragment.VisualizerFragment;

public class PlayinSongPagerAdapter extends FragmentPagerAdapter {


    private Activity activity;

    public PlayinSongPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        // Only index 1 gives the visualizer, so 0 and any out-of-range index give the song list.
        if (i != 1) {
            fragment = new FragmentAllPlayingSong(activity);

        } else {
            fragment = new VisualizerFragment(activity);
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
