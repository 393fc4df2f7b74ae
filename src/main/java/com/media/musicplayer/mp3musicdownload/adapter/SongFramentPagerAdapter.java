/*
 * Supplies six tab pages to a FragmentPagerAdapter, each fragment built with the activity: 0 all
 * songs, 1 recents, 2 artists, 3 albums, 4 folders and 5 playlists. getCount must stay equal to
 * the number of pages the switch hands out.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.media.musicplayer.mp3musicdownload.fragment.FoldersFragment;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.fragment.PlayListFragment;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;

public class SongFramentPagerAdapter extends FragmentPagerAdapter {


    private Activity activity;

    public SongFramentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        switch (i) {
            case 1:
                fragment = new RecantsFragment(activity);
                break;


            case 2:
                fragment = new FragmentArtist(activity);
                break;

            case 3:
                fragment = new FragmentAlbums(activity);
                break;
            case 4:
                fragment = new FoldersFragment(activity);
                break;
            case 5:
                fragment = new PlayListFragment(activity);
                break;

            // Covers index 0 and any index outside 1 to 5, so the all-songs page is the fallback.
            default:
                fragment = new FragmentAllSong(activity);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Keeps the pager to indices 0 to 5, the range the switch maps.
        return 6;
    }
}
