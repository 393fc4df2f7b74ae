/*
 * Lists the audio files in the device's shared storage and starts playback when a row is tapped.
 * At view creation, init sets up the list and hides the progress and empty views. An AsyncTask
 * then queries MediaStore on a background thread, keeps only rows whose path is an existing file,
 * and builds the AllSongAdapter on the main thread with CommucationListSong as its callback. A row
 * tap makes songData the shared playlist in MyConstant and sends the chosen song to
 * MusicPlayerService. A menu tap opens a bottom dialog whose options add to a playlist or to
 * favourites, set a ringtone, show details, share, or delete. EventBus messages received between
 * onStart and onDestroy redraw the rows on play, pause and song changes.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.adapter.AllSongAdapter;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BaseBottomDialog;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BottomDialog;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.DBAdapter;
import com.media.musicplayer.mp3musicdownload.util.MessageEvent;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.util.dbFunctions;
import com.media.musicplayer.mp3musicdownload.view.BlurImage;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The lint check is suppressed because of the constructor that takes an Activity. When the
 * framework recreates the fragment it uses the empty constructor, and activity is then set only by
 * onAttach.
 */
@SuppressLint("ValidFragment")
public class FragmentAllSong extends Fragment {

    private RecyclerView all_song_recyclerview;
    private AllSongAdapter allSongAdapter;
    /**
     * The songs the adapter shows, filled by getSong on the background thread. The same object is
     * stored as MyConstant.mListSongPlaylist, so removing a song here also changes that playlist
     * whenever the two are the same list.
     */
    private ArrayList<SongData> songData;
    private MusicPlayerService musicPlayerService;
    private long delta;
    /**
     * The row last started from this list, or -1. XuLyTuongTacItem ignores a tap on this row, so
     * tapping the playing song again does not restart it.
     */
    private int currentPlaying = -1;
    private long timeClickPause = System.currentTimeMillis();
    /**
     * The host activity, set by the one-argument constructor or by either onAttach overload. Every
     * Context use in this class goes through it.
     */
    Activity activity;

    /**
     * Needed by the framework to recreate the fragment; the host comes later through onAttach.
     */
    public FragmentAllSong() {

    }


    private View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the host in activity, so either one alone is enough for
        // the later calls.
        this.activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_all_song, container, false);
        // init must run before the task starts, because onPreExecute uses progressView and getSong
        // adds to songData, and init creates both.
        init();
        loadData();
        new AsyncTaskRunner().execute();
        return view;
    }

    private ProgressBar progressView;
    private LinearLayout txt_no_music;

    private void init() {
        try {
            songData = new ArrayList<>();
            // Created here so the delete handler has a list to work on even when no recent data is
            // stored.
            allFileDatas1 = new ArrayList<>();
            all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            all_song_recyclerview.setLayoutManager(linearLayoutManager);
            // In XuLyTuongTacItem this is replaced by MusicPlayerService.getInstance() before any
            // song is played.
            musicPlayerService = new MusicPlayerService();

            progressView = view.findViewById(R.id.progressView);
            // Hidden until onPreExecute shows it. The empty view below stays hidden until
            // onPostExecute finds no songs.
            progressView.setVisibility(View.GONE);
            txt_no_music = view.findViewById(R.id.noplaylistlayout);
            txt_no_music.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    public FragmentAllSong(Activity activity) {
        this.activity = activity;
    }


    /**
     * Reads every row of the external audio table in title order and builds a SongData from each
     * one. Only songs whose file exists are added to songData, and the result is published as the
     * shared playlist. The method runs on the AsyncTask worker thread.
     */
    public void getSong(Context context) {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // A null projection returns all columns. The sort clause orders the rows by title,
            // ascending.
            Cursor songCursor = contentResolver.query(uri, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
            String[] str = new String[5];
            str[0] = MediaStore.Audio.Media.DATA;
            str[1] = MediaStore.Audio.Media._ID;
            str[2] = MediaStore.Audio.Media.TITLE;
            str[3] = MediaStore.Audio.Media.DISPLAY_NAME;
            str[4] = MediaStore.Audio.Media.MIME_TYPE;

            // On a fresh cursor, moveToNext is a non-empty test: it returns false when there are
            // no rows. moveToFirst then puts the cursor back on row 0 so the do/while reads the
            // first row too. With no rows, MyConstant.mListSongPlaylist keeps its previous value,
            // and the else closes the cursor.
            if (songCursor != null && songCursor.moveToNext()) {
                songCursor.moveToFirst();
                do {

                    String currentTitle = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String currentArtist = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String currentAlbum = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long currentDuration = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String currentPath = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long currentAlbumId = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // now get any other values as needed
                    String songId = songCursor.getString(songCursor
                            .getColumnIndex(MediaStore.Audio.Media._ID));
                    // The size is read as a String, and getColumnIndexOrThrow throws when the
                    // column is missing. That exception lands in the outer catch and ends the
                    // scan.
                    String size = songCursor.getString(songCursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    SongData data = new SongData();
                    data.setTitle(currentTitle);
                    data.setSize(size);
                    data.setAlbum(currentAlbum);
                    data.setArtist(currentArtist);
                    data.setDuration(currentDuration);
                    data.setPath(currentPath);
                    data.setAlbumId(currentAlbumId);
                    // The media _ID is stored in the composer field of SongData.
                    data.setComposer(songId);
                    data.setSelected(0);
                    // Rows with an empty path, or whose path is missing on disk or is a directory,
                    // are dropped. The list can therefore be shorter than the cursor: 10 rows with
                    // 2 missing files give 8 songs.
                    if (!StringUtils.isEmptyString(data.getPath())) {
                        File file = new File(data.getPath());
                        if (file.exists() && file.isFile()) {

                            songData.add(data);

                        }
                    }


                } while (songCursor.moveToNext());
                songCursor.close();
                // The shared playlist is the same object as songData. The identity checks in the
                // delete handler and in getEventBus depend on this.
                MyConstant.mListSongPlaylist = songData;

            } else if (songCursor != null) {
                songCursor.close();
            }
        } catch (Exception e) {
        }
        Log.d("TAG", "getSong: " + songData.size());
    }

    private void loadData() {
        CircleImageView circleImageView = view.findViewById(R.id.albumimage);
        TextView artist_name = view.findViewById(R.id.txt_artist_name);
    }

    /**
     * Returns true only when there is an active network and it reports itself connected. A null
     * active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * baseBottomDialog1 holds the per-song options sheet and baseBottomDialog holds the delete
     * confirmation. Each is replaced whenever a new sheet of its kind is opened.
     */
    private BaseBottomDialog baseBottomDialog, baseBottomDialog1;
    private TextView add_to_playlist, set_as_ringtone, delete_song_file, add_favorite_list, song_detail, share;

    /**
     * Binds the rows of the options sheet to handlers for the song at pos. pos is fixed when the
     * menu is tapped, so each handler reads songData.get(pos) only at click time.
     */
    private void initView(final int pos, View view) {
        try {

            add_to_playlist = view.findViewById(R.id.add_to_playlist);
            set_as_ringtone = view.findViewById(R.id.set_as_ringtone);
            delete_song_file = view.findViewById(R.id.delete_song_file);
            add_favorite_list = view.findViewById(R.id.add_favorite_list);
            song_detail = view.findViewById(R.id.song_detail);
            share = view.findViewById(R.id.share);
            add_to_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option closes the options dialog first, then acts on songData at pos,
                    // the list whose rows the adapter shows.
                    baseBottomDialog1.dismiss();
                    dbFunctions.addsongtoplaylist(activity, getFragmentManager(), songData.get(pos), 0);
                    MyConstant.refreshPlaylist = true;

                }
            });
            set_as_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    dbFunctions.SetAsRingtone(activity, songData.get(pos));

                }
            });
            add_favorite_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    ArrayList<SongData> items = new ArrayList<>();
                    // Favourites are stored in preferences as a JSON array; an empty string means
                    // none are stored yet.
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        items = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    SongData vd = new SongData();
                    // The lookup uses a SongData that holds only the path, and contains compares
                    // through SongData.equals. The full song object is what gets stored.
                    vd.setPath(songData.get(pos).getPath());
                    if (!items.contains(vd)) {
                        items.add(songData.get(pos));
                    }
                    SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(items));
                    ToastUtil.showToast(activity, "Added");
                }
            });
            delete_song_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    // The confirmation sheet opens after the options sheet closes. Its view is
                    // bound through initDelete with the same pos.
                    baseBottomDialog = BottomDialog.create(getFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View v) {
                                    initDelete(v, pos);
                                }
                            }).setLayoutRes(R.layout.dialog_delete)
                            .setDimAmount()
                            .setTag("BottomDialog")
                            .show();
                }
            });

            song_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();

                    dbFunctions.showDialogOptions(activity, songData.get(pos));
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    dbFunctions.share(activity,
                            songData.get(pos).getPath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Gson gson = new Gson();
    /**
     * The TypeToken keeps the generic type ArrayList<SongData>, so Gson.fromJson builds SongData
     * elements instead of generic maps.
     */
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();

    /**
     * Binds the confirmation sheet. Delete removes the song at pos from the media store, the
     * stored recent and favourite lists, the database and songData, in that order. Cancel only
     * closes the sheet.
     */
    private void initDelete(final View view, final int pos) {
        try {
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_delete = view.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every step down to the removal from songData reads songData.get(pos) again,
                    // so removing the song earlier would make pos point at the next song.
                    File file = new File(songData.get(pos).getPath());
                    // The content URI is built through the app's FileProvider, whose authority is
                    // the package name plus ".provider".
                    Uri uri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".provider", file);

                    activity.getContentResolver().delete(uri, null, null);
                    // Each stored list is read, has the song removed, and is written back as JSON.
                    // The recent list is handled first, then the favourite list.
                    if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                        allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);
                    }
                    if (allFileDatas1.contains(songData.get(pos))) {
                        allFileDatas1.remove(songData.get(pos));
                    }
                    SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas1));


                    // Reset before the favourites are read, so an empty stored favourites string
                    // gives an empty list, which is then written back.
                    allFileDatas1 = new ArrayList<>();
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    if (allFileDatas1.contains(songData.get(pos))) {
                        allFileDatas1.remove(songData.get(pos));
                    }
                    SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas1));

                    // Opens the database, removes the entries for the song's path, and closes it
                    // again within the click.
                    DBAdapter myDbHelper = new DBAdapter(activity);
                    myDbHelper.open();
                    myDbHelper.deleteFolderSong(songData.get(pos).getPath());
                    myDbHelper.close();


                    // pos is an int, so ArrayList.remove(int) removes by index, not by object.
                    songData.remove(pos);
                    // When this list is the one playing, a song before the playing one takes the
                    // play index back with it; another screen's playlist is left as it is. Rows
                    // have moved, so the next tap on any row plays.
                    if (MyConstant.mListSongPlaylist == songData && pos < MyConstant.positionInAlbum) {
                        // For example, deleting row 2 while row 5 plays moves the index to 4,
                        // which is the same song's new row.
                        MyConstant.positionInAlbum--;
                    }
                    currentPlaying = -1;

                    // A new adapter is set over the shortened list, so every row is rebuilt with
                    // its new position.
                    allSongAdapter = new AllSongAdapter(activity, songData, new CommucationListSong());
                    all_song_recyclerview.setAdapter(allSongAdapter);

                    baseBottomDialog.dismiss();
                    ToastUtil.showToast(activity, "Deleted");
                    if (songData.size() == 0) {
                        txt_no_music.setVisibility(View.VISIBLE);

                    }
                    // The album, artist and folder refresh flags are raised because the song has
                    // left the library.
                    MyConstant.refreshAlbum = true;
                    MyConstant.refreshArtist = true;
                    MyConstant.refreshFolder = true;

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ArrayList<SongData> allFileDatas1;

    /**
     * Handles a tap on a row. A new row starts playback through the service singleton and preloads
     * its album art; a tap on the current row changes nothing but the redraw. For example, tapping
     * row 3 twice plays it once, and the second tap only refreshes the rows.
     */
    public void XuLyTuongTacItem(int position) {
        try {
            MyConstant.mListSongPlaylist = songData;
            if (position != currentPlaying) {
                currentPlaying = position;
                MyConstant.positionInAlbum = position;
                // isPlayingFirst is set along with positionInAlbum before playSong is called.
                MyConstant.isPlayingFirst = true;
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(),
                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                // The album art URI is the media store albumart path with the album id appended,
                // so album id 12 gives .../albumart/12.
                String uriString = "content://media/external/audio/albumart/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();


                // The art load is skipped while the host is finishing, because Glide.with refuses
                // to start a load for an activity that has been destroyed.
                if (!activity.isFinishing()) {
                    Glide.with(activity)
                            .load(uriString)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.disk_player))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("TAG", "Error loading image", e);
                                    // Returning false lets Glide carry on with its own failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The loaded art is blurred at intensity 24 off the main
                                    // thread and drawn into the static blur view of
                                    // PlaySongActivity. Returning false leaves the preload target
                                    // to finish as usual.
                                    BlurImage.with(activity).load(resource).intensity(24.0F).Async(true).into(PlaySongActivity.iv_blur);
                                    return false;
                                }
                            }).preload();
                }
            }
        } catch (Exception e) {
        }
        // Runs on both branches, including after a caught exception, so the rows always redraw
        // their playing state.
        allSongAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registering the same subscriber twice makes EventBus throw, and onStart can run many
            // times. The check keeps repeat starts harmless. The subscription lasts until
            // onDestroy, not onStop.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no thread mode given, EventBus delivers each message on the thread that posted it.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        // A null message would throw in this String switch. Messages not listed are ignored, and
        // ACTION_UPDATE_TIME is taken but does nothing here.
        switch (messageEvent.getMessage()) {
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                MyConstant.isplay = false;
                allSongAdapter.notifyDataSetChanged();
                break;
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                MyConstant.isplay = true;
                allSongAdapter.notifyDataSetChanged();
                break;
            case MyConstant.ACTION_UPDATE_TIME:
                break;
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                // The row now playing, when this list is the one playing, for the repeat-tap check.
                currentPlaying = MyConstant.mListSongPlaylist == songData ? MyConstant.positionInAlbum : -1;
                // The redraw lets the adapter mark the newly playing row.
                allSongAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * The adapter's callbacks. A row tap goes to playback, and a menu tap opens the options sheet
     * for that row.
     */
    public class CommucationListSong implements AllSongAdapter.CommucationListSong {
        @Override
        public void clickSong(int pos) {
            // The shared playlist is made this list before the tap is handled. XuLyTuongTacItem
            // then indexes it with the tapped position.
            MyConstant.mListSongPlaylist = songData;
            XuLyTuongTacItem(pos);
        }

        @Override
        public void clickMenu(final int pos) {
            // The sheet's view is bound through initView with the tapped pos, and the handle is
            // kept in baseBottomDialog1 so each option can close it.
            baseBottomDialog1 = BottomDialog.create(getFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initView(pos, v);
                        }
                    }).setLayoutRes(R.layout.dialog_all_song_fragment)
                    .setDimAmount()
                    .setTag("BottomDialog")
                    .show();
        }
    }

    /**
     * Loads the song list off the main thread. The progress bar is shown before the query and
     * hidden when it finishes, and the adapter is created only after getSong returns.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... voids) {
            // The query and the file checks run here, on the worker thread, so the main thread is
            // not held up while storage is scanned.
            getSong(activity);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The tap and event handlers refresh this adapter. If the scan found nothing, the
            // adapter wraps an empty list and the empty view below is shown instead.
            allSongAdapter = new AllSongAdapter(activity, songData, new CommucationListSong());
            all_song_recyclerview.setAdapter(allSongAdapter);
            progressView.setVisibility(View.GONE);
            if (songData.size() == 0) {
                txt_no_music.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
