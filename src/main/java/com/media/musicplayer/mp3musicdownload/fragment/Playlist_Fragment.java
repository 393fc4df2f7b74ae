/*
 * Lists saved playlists loaded from the database into the shared MyConstant.CURRETNT_PLAY_LIST,
 * showing them through SongPlaylistAdpter or showing an empty-state layout when there are none.
 * Tapping an entry stores its album value as the selected playlist, loads that playlist's songs
 * and, if it has any, opens FolderSongActivity with them. onActivityResult handles request code 10
 * by reading title and artist of a picked audio URI into static fields. init, Refresh and onResume
 * each reload the shared list and build a new adapter over it.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.adapter.SongPlaylistAdpter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.util.DBAdapter;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.UtilFunctions;
import com.media.musicplayer.mp3musicdownload.util.Utils;

import java.util.ArrayList;

/**
 * The lint suppression covers the package-private constructor; on recreation the empty constructor
 * runs and onAttach sets activity.
 */
@SuppressLint("ValidFragment")
public class Playlist_Fragment extends Fragment {
    ArrayList<SongData> listOfSongs = new ArrayList<>();
    Uri MyUri;
    View view;
    public Activity activity;
    /**
     * These fields hold this instance's views and adapter and are overwritten on each init.
     */
    public ListView playlist_list;
    /**
     * These are static, so every instance shares them; onActivityResult is the only place shown
     * that writes them.
     */
    public static String audioID, song_title, artist_band;

    SharedPreferences prefs;
    String prefName = "MyPref";

    public SongPlaylistAdpter playlist_adpter;
    public LinearLayout noplaylist;
    public static Menu menu;
    public static Long Playlist_id;


    public Playlist_Fragment() {
    }

    Playlist_Fragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.plylist_fragment, container, false);
        init();
        click();
        return view;
    }


    public void init() {


        playlist_list = view.findViewById(R.id.list_playlist);
        noplaylist = view.findViewById(R.id.noplaylistlayout);

        // The list is replaced with a new empty one, so the size check that follows is always true
        // and the playlists are reloaded from the database on every init.
        MyConstant.CURRETNT_PLAY_LIST = new ArrayList<>();
        if (MyConstant.CURRETNT_PLAY_LIST.size() <= 0) {
            MyConstant.CURRETNT_PLAY_LIST = UtilFunctions.getDatabaseData(activity);
        }


        // Exactly one of the list and the empty-state layout is visible afterwards.
        if (MyConstant.CURRETNT_PLAY_LIST.size() != 0) {
            Log.e("adpter", "adpater");
            noplaylist.setVisibility(View.GONE);
            playlist_list.setVisibility(View.VISIBLE);
            // The adapter wraps the shared list object itself, so it reflects that object until
            // the field is replaced by the next reload.
            playlist_adpter = new SongPlaylistAdpter(activity, R.layout.plylist_fragment, MyConstant.CURRETNT_PLAY_LIST, getActivity().getSupportFragmentManager());
            playlist_list.setAdapter(playlist_adpter);
        } else {
            noplaylist.setVisibility(View.VISIBLE);
            playlist_list.setVisibility(View.GONE);
        }
    }

    public void Refresh() {

        // Clearing empties the old list object in place, which the adapter currently showing it
        // also sees, before the field is pointed at freshly loaded data.
        MyConstant.CURRETNT_PLAY_LIST.clear();

        if (MyConstant.CURRETNT_PLAY_LIST.size() <= 0) {
            MyConstant.CURRETNT_PLAY_LIST = UtilFunctions.getDatabaseData(activity);
        }


        if (MyConstant.CURRETNT_PLAY_LIST.size() != 0) {
            Log.e("adpter", "adpater");
            noplaylist.setVisibility(View.GONE);
            playlist_list.setVisibility(View.VISIBLE);
            playlist_adpter = new SongPlaylistAdpter(activity, R.layout.plylist_fragment, MyConstant.CURRETNT_PLAY_LIST, getActivity().getSupportFragmentManager());
            playlist_list.setAdapter(playlist_adpter);
        } else {
            noplaylist.setVisibility(View.VISIBLE);
            playlist_list.setVisibility(View.GONE);
        }
    }

    /**
     * onResume follows onCreateView, so the list is reloaded each time the fragment comes back,
     * for example after FolderSongActivity closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("rhfkvjkdzhfv", "zczxczxcz");
        init();

        if (MyConstant.CURRETNT_PLAY_LIST.size() != 0) {
            Log.e("adpter", "adpater");
            noplaylist.setVisibility(View.GONE);
            playlist_list.setVisibility(View.VISIBLE);
            playlist_adpter = new SongPlaylistAdpter(activity, R.layout.plylist_fragment, MyConstant.CURRETNT_PLAY_LIST, getActivity().getSupportFragmentManager());
            playlist_list.setAdapter(playlist_adpter);
        } else {
            noplaylist.setVisibility(View.VISIBLE);
            playlist_list.setVisibility(View.GONE);
        }
    }

    public void click() {

        playlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The tapped entry's album value is saved under PLAY_LIST1 and read straight back
                // as the key for both the count query and the song load.
                Utils.saveplaylist(activity, MyConstant.PLAY_LIST1, MyConstant.CURRETNT_PLAY_LIST.get(position).getAlbum());
                DBAdapter db;
                db = new DBAdapter(activity);
                db.open();
                Cursor retCursor = db.getPlaylistSong(Utils.getplaylist(activity, MyConstant.PLAY_LIST1));

                // The cursor serves only to count songs; an empty playlist leaves the tap with no
                // visible effect.
                if (retCursor.getCount() > 0) {
                    // The activity object created here is not the one the intent starts. It is
                    // only used to call setArrayList before launching.
                    new FolderSongActivity().setArrayList(UtilFunctions.getPlylist_from_database(activity, Utils.getplaylist(activity, MyConstant.PLAY_LIST1)));
                    Intent inToSonglist = new Intent(activity, FolderSongActivity.class);
                    // The playlist name travels as the "name" extra for the launched screen.
                    inToSonglist.putExtra("name", MyConstant.CURRETNT_PLAY_LIST.get(position).getAlbum());
                    startActivity(inToSonglist);
                }
                // Cursor and database are closed whether or not the activity was launched.
                retCursor.close();
                db.close();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // a cancelled pick delivers no data
        if (requestCode == 10 && data != null) {

            // The returned data string is the picked content URI, queried below for id, path,
            // title and artist.
            audioID = data.getDataString();
            MyUri = Uri.parse(audioID);
            String selection = null;
            String[] projection = {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST};

            Cursor cursor = activity.getContentResolver().query(MyUri, projection, selection, null, null);

            cursor.moveToFirst();
            cursor.getCount();
            do {
                // song_title receives the TITLE column and artist_band the ARTIST column. Because
                // they are static and assigned per row, they end up holding the last row's values.
                song_title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                artist_band = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                Log.e("audioId", artist_band + "    " + song_title + "    " + audioID);
            } while (cursor.moveToNext());
            cursor.close();
        }

    }


}
