/*
 * Shows the device's artists in a two-column grid, built by a background AsyncTask. The task reads
 * MediaStore's artist table and, for each artist, queries that artist's audio rows and counts
 * those whose file exists on disk. Artists with no such files are left out. Each artist's song
 * list is kept in a static map keyed by artist name, which the click handler reads to pass the
 * songs to FolderSongActivity. The scan reruns on every resume, and also when the page becomes
 * visible while the refreshArtist flag is set.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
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
import com.media.musicplayer.mp3musicdownload.adapter.ArtistAdapter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.dbFunctions;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * activity comes from the one-argument constructor, or from onAttach, which overwrites it once the
 * fragment attaches.
 */
@SuppressLint("ValidFragment")
public class FragmentArtist extends Fragment {
    private View view ;
    Activity activity ;
    /**
     * The grid and both click handlers index this list. The positions they receive refer to
     * whichever list the last finished scan stored here.
     */
    private ArrayList<SongData> albumData;
    private RecyclerView all_song_recyclerview;
    private ProgressBar progressView;
    private LinearLayout txt_no_music;
    /**
     * Shared by all instances and filled from the background scan. Nothing here clears it; each
     * getNoArtistSong call replaces the entry for its own artist name.
     */
    static public HashMap<String, ArrayList<SongData>> stringArrayListHashMap = new HashMap<String, ArrayList<SongData>>();
    public FragmentArtist() {
    }

    public FragmentArtist(Activity activity){
     this.activity=activity ;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity)context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, init resets albumData and hides the empty and progress views, and then
        // the task fills a list of its own that replaces albumData.
        init();
        loaddata();
        new AsyncTaskRunner().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_artist,container,false);
        return view ;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // getView() is null until onCreateView has returned. The refresh flag is reset only
            // when a reload actually runs, so a request made before the view exists is kept.
            if(MyConstant.refreshArtist && getView() != null){
                MyConstant.refreshArtist = false;
                // init uses view, so before onCreateView has run onResume's init does the reload.
                init();
                loaddata();
                new AsyncTaskRunner().execute();
            }
        }

    }

    private void init() {
        albumData = new ArrayList<>();
        all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
        // The grid shows two artist cells per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity,2);
        all_song_recyclerview.setLayoutManager(linearLayoutManager);
        progressView = view.findViewById(R.id.progressView);
        progressView.setVisibility(View.GONE);
        txt_no_music = view.findViewById(R.id.noplaylistlayout);
        txt_no_music.setVisibility(View.GONE);
    }

    private void loaddata() {
        CircleImageView albumimage = view.findViewById(R.id.albumimage);
        TextView txt_artist_name = view.findViewById(R.id.txt_artist_name);
        TextView txt_total_song = view.findViewById(R.id.txt_total_song);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public ArrayList<SongData> artist_list()
    {
        // Each scan fills a list of its own, so one still running when the next starts adds
        // nothing to the next one's list.
        ArrayList<SongData> albumData = new ArrayList<>();
        try {
            ContentResolver cr = activity.getContentResolver();
            Uri uri    = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String   selection  = null;
            String[] projection = null;
            String   order      = "artist ASC";
            // Artists come sorted by name, A to Z. The null projection returns every column, and
            // the null selection returns every artist row.
            Cursor cursor = cr.query(uri, projection, selection, null, order);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                do {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int tracksColumn = cursor.getColumnIndexOrThrow("number_of_tracks");
                    int artistColumn = cursor.getColumnIndexOrThrow("artist");
                    SongData albumListPodo = new SongData();
                    // The entry's fields are reused: the album id holds the artist row _id, the
                    // album field holds the artist name (clickSong reads the name back from it),
                    // and the artist field holds the _id as text.
                    albumListPodo.setAlbumId(cursor.getLong(idColumn));
                    albumListPodo.setAlbum(cursor.getString(artistColumn));
                    // The song count first holds the name. Kept entries have it replaced by the
                    // real count below, because entries counting zero are dropped.
                    albumListPodo.setNumofSong(cursor.getString(artistColumn));
                    albumListPodo.setArtist(cursor.getString(idColumn));
                    albumListPodo.setSelected(0);
                    // Runs one extra query per artist, which also fills the static map as a side
                    // effect.
                    int no = getNoArtistSong(activity, cursor.getString(artistColumn));
                    if (no != 0) {
                        albumListPodo.setNumofSong(String.valueOf(no));
                        albumData.add(albumListPodo);
                    }


                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        // An exception ends the scan early through the empty catch above, and the artists
        // collected up to that point are still returned.
        return albumData;
    }

    public int getNoArtistSong(Context context, String artistName) {
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Selects an exact match on the artist column, with the name passed as a bound argument.
        Cursor cursor = context.getContentResolver().query(contentUri,null, "artist = ?", new String[]{artistName}, null);
        ArrayList<SongData> artistSongs = new ArrayList<SongData>();
        cursor.moveToFirst();
        int cnt = 0;
        String id = "0";
        // The do-while reads rows only when the query returned any, so an artist with no rows
        // counts 0.
        if (cursor.getCount() > 0) do
        {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
            id = cursor.getString(cursor.getColumnIndex("_id"));
            // Unlike getColumnIndex above, getColumnIndexOrThrow throws if the size column is
            // missing. That exception reaches the catch in artist_list.
            String sizefile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));

            SongData songData = new SongData();
            songData.setTitle(title);
            songData.setSize(sizefile);
            songData.setAlbum(album);
            songData.setArtist(artist);
            songData.setDuration(duration);
            songData.setPath(path);
            songData.setAlbumId(albumId);
            // The row _id is kept in the composer field.
            songData.setComposer(id);
            songData.setSelected(0);
            // A row counts only if its path is non-empty and names an existing regular file. Rows
            // for files that are gone are left out of both cnt and the stored list, so cnt always
            // equals artistSongs.size().
            if(!StringUtils.isEmptyString(path)){
                File xfile = new File(path);
                if(xfile.exists() && xfile.isFile()){
                    cnt++;
                    artistSongs.add(songData);
                }
            }

        }while(cursor.moveToNext());

        Log.e("audioId", artistName + "    " + artistSongs.size());
        // The list is stored even when empty, replacing any earlier list for this name.
        stringArrayListHashMap.put(artistName, artistSongs);
        cursor.close();
        Log.d("SIZE", "SIZE: " + artistName + "   " + stringArrayListHashMap.size());
        return cnt;

    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * Holds the scan result from doInBackground until onPostExecute uses it on the main
         * thread.
         */
        private ArrayList<SongData> artists;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the scan starts, and hidden again in onPostExecute.
            progressView.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            // artist_list runs off the main thread, so the static map is written from this
            // background thread too.
            artists = artist_list();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // A new adapter is built from this run's list each run, after the background scan has
            // finished.
            albumData = artists;
            ArtistAdapter artistAdapter = new ArtistAdapter(activity,albumData, new CommucationListSong());
            all_song_recyclerview.setAdapter(artistAdapter);
            progressView.setVisibility(View.GONE);
            if (albumData.size()==0)
            {
                // The empty layout appears only when no artist has an existing file. init hid it
                // before this task started, on both reload paths.
                txt_no_music.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Receives clicks from ArtistAdapter. Positions index albumData, which onPostExecute sets to
     * the same list it passes to the adapter.
     */
    class CommucationListSong implements ArtistAdapter.CommucationListSong{

        @Override
        public void clickSong(int postition) {
            // Any exception here, such as a position outside albumData, is swallowed, and nothing
            // opens.
            try {
                MyConstant.isallfolder=true;
                FolderSongActivity folderSongActivity = new FolderSongActivity();
                // The song list goes through setArrayList on a separately constructed instance.
                // Only the name travels in the Intent. The artist name is in the album field,
                // which makes it the map key.
                folderSongActivity.setArrayList(stringArrayListHashMap.get(albumData.get(postition).getAlbum()));
                Intent i = new Intent(activity,FolderSongActivity.class);
                i.putExtra("name",albumData.get(postition).getAlbum());
                startActivity(i);
            }catch (Exception e){
            }
        }

        @Override
        public void clickMenu(int postion) {
            try {
                // Passes the artist entry from albumData, not its songs, to
                // dbFunctions.addsongtoplaylist along with the fragment manager. Any exception is
                // ignored.
                dbFunctions.addsongtoplaylist(activity, getFragmentManager(), albumData.get(postion),1);
            }catch (Exception e){

            }

        }


    }
}
