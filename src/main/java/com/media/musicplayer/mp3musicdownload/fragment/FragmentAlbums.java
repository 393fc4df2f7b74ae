/*
 * Shows the device's albums in a two-column grid. On a background AsyncTask, album_list reads
 * MediaStore's album table, and for each distinct album name numOfsongs queries the audio table,
 * keeps the tracks whose files exist on disk, and caches them in the static stringArrayListHashMap
 * under that name. Albums with no existing file are dropped. The load runs on every resume, and
 * also when the fragment becomes visible while MyConstant.refreshAlbum is set. A tap takes that
 * album's cached tracks from the map and opens FolderSongActivity.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.adapter.AlbumAdapter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.dbFunctions;
import com.media.musicplayer.mp3musicdownload.view.SquareImageView;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class FragmentAlbums extends Fragment {
    private ProgressBar progressBar;
    private LinearLayout txt_no_music;
    public RecyclerView all_song_recyclerview;
    private ArrayList<SongData> listOfSongs;
    private View rootview;
    /**
     * Static because the static numOfsongs uses it for the content resolver. The constructor or
     * onAttach must set it before any load, and each attaching instance overwrites it.
     */
    public static Activity activity;
    /**
     * Maps an album name to its tracks that exist on disk. numOfsongs fills it during a load and
     * clickSong reads it on a tap; each load overwrites an album's entry, and nothing here removes
     * entries.
     */
    public static HashMap<String, ArrayList<SongData>> stringArrayListHashMap = new HashMap<>();

    public FragmentAlbums() {
    }

    public FragmentAlbums(Activity activity) {
        FragmentAlbums.activity = activity;
    }

    // Counts the existing files of an album and caches them by album name
    public static int numOfsongs(String albumname) {
        // Any exception, such as a null cursor, returns 0 and leaves that album's map entry as it
        // was, so album_list drops the album.
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The album name is a bound argument that must match exactly, so albums that share a
            // name are counted together as one.
            Cursor cursor = activity.getContentResolver().query(uri, null, MediaStore.Audio.Media.ALBUM + " = ?", new String[]{albumname}, null);
            ArrayList<SongData> arrayList = new ArrayList<>();
            cursor.moveToFirst();
            int i = 0;
            if (cursor.getCount() > 0) do {
                String filename;
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                long dur = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long albumid = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String audioId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));

                SongData songData = new SongData();
                songData.setTitle(title);
                songData.setSize(size);
                songData.setAlbum(album);
                songData.setArtist(artist);
                songData.setDuration(dur);
                songData.setPath(path);
                songData.setAlbumId(albumid);
                songData.setComposer(audioId);
                songData.setSelected(0);
                // Rows with an empty path or a missing file are neither counted nor cached, so i
                // always equals arrayList.size(); five rows with two files gone return 3 and cache
                // 3 tracks.
                if (!StringUtils.isEmptyString(path)) {
                    filename = path;
                    File file = new File(filename);
                    if (file.exists() && file.isFile()) {
                        i++;
                        arrayList.add(songData);
                        Log.e("audioId", "    " + i);
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
            // Runs even when i is 0, so an album with no existing files is cached as an empty
            // list.
            stringArrayListHashMap.put(albumname, arrayList);
            return i;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The flag is cleared before reloading, so each refresh request triggers only one
            // rebuild. Before the view exists, onResume's init does the reload.
            if (MyConstant.refreshAlbum && getView() != null) {
                MyConstant.refreshAlbum =false;
                init();
                loaddata();
                FragmentAlbums.AsyncTaskRunner runner = new FragmentAlbums.AsyncTaskRunner();
                runner.execute();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentAlbums.activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each task fills a list of its own, so repeated resumes do not duplicate albums.
        init();
        loaddata();
        FragmentAlbums.AsyncTaskRunner runner = new FragmentAlbums.AsyncTaskRunner();
        runner.execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept for init and loaddata, which run after this method has returned.
        rootview = inflater.inflate(R.layout.fragment_album, container, false);
        return rootview;
    }

    /**
     * Needs rootview from onCreateView. It resets listOfSongs, so a tap made during a load indexes
     * an empty list; the resulting exception is caught, so the tap does nothing.
     */
    private void init() {
        listOfSongs = new ArrayList<>();
        all_song_recyclerview = rootview.findViewById(R.id.all_song_recyclerview);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 2);
        all_song_recyclerview.setLayoutManager(linearLayoutManager);
        progressBar = rootview.findViewById(R.id.progressView);
        progressBar.setVisibility(View.GONE);
        txt_no_music = rootview.findViewById(R.id.noplaylistlayout);
        txt_no_music.setVisibility(View.GONE);
    }

    public ArrayList<SongData> album_list(Context context) {
        // Each load fills a list of its own, so one still running when the next starts adds
        // nothing to the next one's list.
        ArrayList<SongData> listOfSongs = new ArrayList<>();
        try {
            ArrayList<String> albumlist = new ArrayList<>();
            // Reads the album table in album-name order through the static activity; the context
            // parameter is not used for this query.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null,
                    null, "album ASC");
            cursor.moveToFirst();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    do {
                        // getColumnIndexOrThrow throws if a column is missing; the outer catch
                        // then ends the load with the albums gathered so far.
                        int albumid = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
                        int album = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                        int artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                        int albumart = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                        SongData songData = new SongData();
                        songData.setAlbumId(cursor.getLong(albumid));
                        songData.setAlbum(cursor.getString(album));
                        songData.setArtist(cursor.getString(artist));
                        songData.setAlbumArt(cursor.getString(albumart));
                        songData.setSelected(0);
                        // Deduplicates by name. The first row with a given name supplies the id,
                        // artist and art that are shown, and its count covers every track that has
                        // that name.
                        if (!albumlist.contains(cursor.getString(album))) {
                            int count = numOfsongs(cursor.getString(album));

                            songData.setNumofSong(String.valueOf(count));
                            albumlist.add(cursor.getString(album));
                            // An album with a count of zero is still recorded in albumlist, so
                            // later rows with the same name are skipped as well.
                            if (count != 0) {
                                listOfSongs.add(songData);
                            }
                        }

                    }

                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return listOfSongs;
    }

    /**
     * Each load needs a new instance because an AsyncTask runs only once. The albums field carries
     * this run's result to the UI thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private ArrayList<SongData> albums;

        @Override
        protected String doInBackground(String... params) {

            // album_list makes one audio query per album here on the background thread, and
            // numOfsongs fills the static map from this thread too.
            albums = album_list(activity);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is not sorted again, so the grid keeps the album-name order of the query.
            listOfSongs = albums;

            AlbumAdapter albumAdapter = new AlbumAdapter(activity, listOfSongs,
                    new CommucationListSong());
            all_song_recyclerview.setAdapter(albumAdapter);
            progressBar.setVisibility(View.GONE);
            if (listOfSongs.size() == 0) {
                txt_no_music.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    class CommucationListSong implements AlbumAdapter.CommucationListSong {
        @Override
        public void clickSong(int position) {
            // Any exception, such as an index into a list emptied by init, is swallowed, so the
            // tap has no effect.
            try {
                MyConstant.isallfolder = true;
                FolderSongActivity folderSongActivity = new FolderSongActivity();
                // Looks up the tracks by album name, so the result is whatever the most recent
                // numOfsongs call stored under that name.
                ArrayList<SongData> arrayList = stringArrayListHashMap.get(listOfSongs.get(position).getAlbum());
                folderSongActivity.setArrayList(arrayList);
                Intent intent = new Intent(activity, FolderSongActivity.class);
                intent.putExtra("name", listOfSongs.get(position).getAlbum());
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        @Override
        public void clickMenu(int position) {
            try {
                // Passes the album row with the code 2; the folder screen passes 3 for its rows.
                dbFunctions.addsongtoplaylist(activity, getFragmentManager(), listOfSongs.get(position), 2);
            } catch (Exception e) {
            }
        }
    }

    private void loaddata() {
        SquareImageView squareImageView = rootview.findViewById(R.id.albumimage);
        TextView txt_artist_name = rootview.findViewById(R.id.txt_artist_name);
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
