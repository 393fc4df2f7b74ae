/*
 * Shows a list of device folders that contain audio files, one row per folder. The list comes from
 * a MediaStore audio scan that runs on a background AsyncTask each time the fragment resumes, or
 * when it becomes visible while MyConstant.refreshFolder is set. Folder_list groups tracks by
 * their parent directory, writes every track not yet in the local database through DBAdapter, and
 * then gives each folder the number of cached rows that getFolderSong finds for it. onPostExecute
 * sorts the folders by name, installs a FolderSongsAdapter, and switches the progress bar and
 * empty-state layout that init looked up. Row taps come back through CommucationListSong, which
 * reloads that folder's songs from the database and opens FolderSongActivity or the playlist menu.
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.media.musicplayer.mp3musicdownload.adapter.FolderSongsAdapter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.util.DBAdapter;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.dbFunctions;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The lint suppression allows the constructor that takes an Activity; when the framework
 * re-creates the fragment it uses the empty constructor, and onAttach then fills in activity.
 */
@SuppressLint("ValidFragment")
public class FoldersFragment extends Fragment {
    private View view;
    private RecyclerView all_song_recyclerview;
    private ProgressBar progressView;
    /**
     * The host activity serves as the Context for the database, the content resolver, the adapter
     * and the layout manager; the constructor sets it and onAttach sets it again.
     */
    Activity activity;
    private LinearLayout txt_no_music;
    /**
     * Holds the folder rows now on screen, one SongData per directory. Each finished scan replaces
     * the whole list, and the click callbacks index into it by adapter position.
     */
    private ArrayList<SongData> listOfSongs;

    public FoldersFragment() {
    }

    public FoldersFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Maps each cached row for folderName by column position. Columns 7 and 2 go through
     * Long.parseLong, so a null or non-numeric value there throws NumberFormatException out of
     * this method. A null cursor gives an empty list.
     */
    public static ArrayList<SongData> getFolderSong(Context context, String folderName) {
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        final ArrayList<SongData> List_All_Folder = new ArrayList<>();

        Cursor c = dbAdapter.getFolderSongData(folderName);
        if (c != null) {
            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if ((c.moveToFirst()) && (c.getCount() > 0)) {
                do {
                    SongData folderData = new SongData();
                    folderData.setAlbumId(Long.parseLong(c.getString(7)));
                    folderData.setComposer(c.getString(0));
                    folderData.setTitle(c.getString(1));
                    folderData.setArtist(c.getString(3));
                    folderData.setAlbum(c.getString(4));
                    folderData.setPath(c.getString(6));
                    folderData.setDuration(Long.parseLong(c.getString(2)));
                    folderData.setSize(c.getString(8));
                    List_All_Folder.add(folderData);
                } while (c.moveToNext());
            }
            c.close();
        }
        dbAdapter.close();
        return List_All_Folder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept because init and loadData look up child widgets in it later, after this
        // method has returned.
        view = inflater.inflate(R.layout.fragment_folder, container, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The flag is cleared before reloading, so each refresh request triggers only one
            // rebuild. Before the view exists, onResume's init does the reload.
            if (MyConstant.refreshFolder && getView() != null) {
                MyConstant.refreshFolder = false;
                // The task below scans into a list of its own, so a scan still running adds
                // nothing to it.
                init();
                loadData();
                FoldersFragment.AsyncTaskRunner runner = new FoldersFragment.AsyncTaskRunner();
                runner.execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        loadData();
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute();
    }

    /**
     * An AsyncTask runs only once, so every refresh creates a new instance. The folders field
     * carries this run's result from the background thread to onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private ArrayList<SongData> folders;

        @Override
        protected String doInBackground(String... params) {

            // Folder_list catches its own exceptions and always returns a list, so folders may be
            // empty or partial but is not null.
            folders = Folder_list(activity);
            return null;
        }

        /**
         * Runs on the UI thread after Folder_list has filled this run's list in the background,
         * which then becomes listOfSongs.
         */
        @Override
        protected void onPostExecute(String result) {
            listOfSongs = folders;
            if (listOfSongs.size() != 0) {
                // Sorts by title, which is the last path segment; for example "Music" and
                // "Download" come out as Download, Music. String.compareTo is case-sensitive, so
                // uppercase names sort before lowercase ones.
                Collections.sort(listOfSongs, new Comparator<SongData>() {
                    @Override
                    public int compare(SongData o1, SongData o2) {
                        return o1.getTitle().compareTo(o2.getTitle());
                    }
                });
            }
            for (int i = 0; i < listOfSongs.size(); i++) {
                Log.d("TAG", "45onPostExecute: " + listOfSongs.get(i).getNumofSong());
            }
            // The adapter gets the same list instance that the click callbacks index into, so
            // adapter positions match listOfSongs.
            FolderSongsAdapter folderAdapter = new FolderSongsAdapter(activity, listOfSongs,
                    new CommucationListSong());
            all_song_recyclerview.setAdapter(folderAdapter);
            progressView.setVisibility(View.GONE);
            // init hid this layout, so it appears only when the scan found no folder.
            if (listOfSongs.size() == 0) {
                txt_no_music.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dereferences view, so onCreateView must have run first. It resets listOfSongs to empty, so a
     * tap made before the scan finishes sees size zero and does nothing.
     */
    private void init() {
        listOfSongs = new ArrayList<>();
        all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity, LinearLayout.VERTICAL, false);
        all_song_recyclerview.setLayoutManager(linearLayout);
        progressView = view.findViewById(R.id.progressView);
        progressView.setVisibility(View.GONE);
        txt_no_music = view.findViewById(R.id.noplaylistlayout);
        txt_no_music.setVisibility(View.GONE);
    }

    private void loadData() {
        CircleImageView circleImageView = view.findViewById(R.id.albumimage);
        TextView textView = view.findViewById(R.id.txt_artist_name);
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Collects one entry per folder holding audio files and caches unknown files in the database
    public ArrayList<SongData> Folder_list(Context context) {
        // Each scan fills a list of its own, so one still running when the next starts adds
        // nothing to the next one's list.
        ArrayList<SongData> listOfSongs = new ArrayList<>();
        // Any exception, including a null cursor from the content resolver, ends the scan early
        // and returns the folders collected so far.
        try {
            DBAdapter dbAdapter = new DBAdapter(context);
            dbAdapter.open();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Queries every external audio row in title order, so each folder is first added at
            // its earliest track by title; onPostExecute sorts the list again.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " ASC");
            // filetable records the parent directories already added, which keeps the result to
            // one row per directory.
            ArrayList<String> filetable = new ArrayList<>();
            ArrayList<String> albumname = new ArrayList<>();
            cursor.moveToFirst();
            // With zero rows the loop is skipped and the list stays empty.
            if (cursor.getCount() > 0) do {
                String filename;
                SongData songData = new SongData();
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                long dur = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long albumid = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String audioId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                File file = new File(path);
                File filePacent = new File(file.getAbsolutePath());
                // For example, the path /storage/emulated/0/Music/a.mp3 gives the parent
                // /storage/emulated/0/Music, and the next step turns that into the name Music.
                String parent = filePacent.getParent();
                songData.setPath(parent);
                // Title and album both take only the last segment. Two directories such as
                // .../A/Music and .../B/Music therefore both show as Music, and both take their
                // count from the same database lookup.
                String name = parent.substring(parent.lastIndexOf("/") + 1);
                songData.setTitle(name);
                songData.setAlbum(name);
                songData.setAlbumId(albumid);
                songData.setSelected(0);
                // A track already cached puts its folder on the list without checking that the
                // file still exists on disk.
                Cursor c = dbAdapter.getFolderSong(path);
                if (c.getCount() > 0) {
                    if (!filetable.contains(parent)) {
                        filetable.add(parent);
                        listOfSongs.add(songData);
                    }
                    c.close();
                } else {
                    c.close();
                    filename = path;
                    File file1 = new File(filename);
                    // An uncached track is listed and stored only when its path is an existing
                    // regular file, so MediaStore rows for missing files are skipped.
                    if (file1.exists() && file1.isFile()) {
                        if (!filetable.contains(parent)) {
                            filetable.add(parent);
                            listOfSongs.add(songData);
                        }
                        // Stores the folder name in the row that getFolderSong later matches
                        // against.
                        dbAdapter.insertFolderSong(audioId, title, String.valueOf(dur), artist, album, name, filename, String.valueOf(albumid), size);
                    }
                }
            } while (cursor.moveToNext());
            // Counted by the last path segment alone, once every file of this scan is cached.
            for (SongData folder : listOfSongs) {
                // Runs after the loop, so the tracks inserted in this scan are counted; a folder
                // with three cached rows gets numofSong "3".
                folder.setNumofSong(String.valueOf(getFolderSong(activity, folder.getAlbum()).size()));
            }
            cursor.close();
            dbAdapter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfSongs;
    }

    /**
     * Receives row events from FolderSongsAdapter; position is an index into listOfSongs.
     */
    class CommucationListSong implements FolderSongsAdapter.CommucationListSong {
        @Override
        public void clickSong(int position) {
            // Any exception, such as a position out of range, is swallowed, so the tap has no
            // effect.
            try {
                if (listOfSongs.size() != 0) {
                    MyConstant.isallfolder = true;
                    FolderSongActivity folderSongActivity = new FolderSongActivity();
                    ArrayList<SongData> arrayList = getFolderSong(activity, listOfSongs.get(position).getAlbum());
                    // Only the folder name travels in the Intent extras; the song list is passed
                    // through setArrayList on a separately constructed FolderSongActivity
                    // instance.
                    folderSongActivity.setArrayList(arrayList);
                    Intent intent = new Intent(activity, FolderSongActivity.class);
                    intent.putExtra("name", listOfSongs.get(position).getTitle());
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void clickMenu(int position) {
            try {
                if (listOfSongs.size() != 0) {
                    // Passes the folder row with the code 3; the album screen passes 2 for its
                    // rows.
                    dbFunctions.addsongtoplaylist(activity, getFragmentManager(), listOfSongs.get(position), 3);
                }

            } catch (Exception e) {
            }

        }
    }
}
