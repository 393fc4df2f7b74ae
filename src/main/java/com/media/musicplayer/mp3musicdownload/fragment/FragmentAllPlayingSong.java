/*
 * Shows the current play queue, the shared MyConstant.mListSongPlaylist, in a vertical
 * RecyclerView, and turns row taps into playback through the MusicPlayerService singleton. Tapping
 * a row's menu opens a bottom sheet whose actions (add to playlist, ringtone, favourite, delete,
 * details, share) act on the song at that index of the shared list. Delete opens a second sheet to
 * confirm. EventBus playback events update the shared isplay flag and currentPlaying and redraw
 * the rows. Rows are addressed by index into the shared list, and MyConstant.positionInAlbum holds
 * the playing index in it, so deleting a row adjusts both.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.adapter.AllSongAdapter2;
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
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lint check suppressed because of the Activity constructor; when Android recreates the fragment
 * it uses the empty constructor, and onAttach fills in activity either way.
 */
@SuppressLint("ValidFragment")
public class FragmentAllPlayingSong extends Fragment {
    private View view;
    Activity activity;
    private RecyclerView all_song_recyclerview;
    private AllSongAdapter2 allSongAdapter;
    private BaseBottomDialog baseBottomDialog;

    private TextView add_to_playlist;
    private TextView set_as_ringtone;
    private TextView delete_song_file;
    private TextView add_favorite_list;
    private TextView song_detail;
    private TextView share;

    /**
     * Gson and the ArrayList<SongData> type token read and write the favourite and recent lists,
     * which SharedPreferences keeps as JSON strings; an empty string stands for no list yet.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    /**
     * Working list that the delete handler reuses for the recent list and then the favourite list.
     */
    ArrayList<SongData> allFileDatas1 = new ArrayList<>();
    /**
     * The row menu sheet, kept so each of its actions can close it before doing its work.
     */
    BaseBottomDialog baseBottomDialog1;
    /**
     * After onCreateView this holds the very same list object as MyConstant.mListSongPlaylist, so
     * removing from one removes from both while they stay linked.
     */
    private ArrayList<SongData> songData = new ArrayList<>();
    private MusicPlayerService musicPlayerService;
    /**
     * Index of the row last started from this list, or -1 when any tap should start playback;
     * XuLyTuongTacItem compares against it to ignore repeat taps.
     */
    private int currentPlaying = -1;

    public FragmentAllPlayingSong() {
    }

    public FragmentAllPlayingSong(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any Activity passed to the constructor with the host the fragment is actually
        // attached to.
        activity = (Activity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_song, container, false);
        all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        all_song_recyclerview.setLayoutManager(linearLayoutManager);
        musicPlayerService = new MusicPlayerService();
        // Shares the reference rather than copying, so the adapter shows whatever queue is set at
        // creation time.
        songData = MyConstant.mListSongPlaylist;
        // The callback object routes the adapter's row and menu taps back into this fragment.
        allSongAdapter = new AllSongAdapter2(activity, songData, new CommucationListSong());
        all_song_recyclerview.setAdapter(allSongAdapter);
        loadData();
        return view;
    }

    /**
     * Wires the row menu sheet once it is inflated; pos is the row index, and each handler reads
     * MyConstant.mListSongPlaylist.get(pos) when clicked, not when wired.
     */
    private void initView(int pos, View view) {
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
                    baseBottomDialog1.dismiss();
                    dbFunctions.addsongtoplaylist(activity, getFragmentManager(), MyConstant.mListSongPlaylist.get(pos), 0);
                }
            });
            set_as_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    dbFunctions.SetAsRingtone(activity, MyConstant.mListSongPlaylist.get(pos));
                }
            });
            add_favorite_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    ArrayList<SongData> allFileDatas1 = new ArrayList<>();
                    // The stored favourites are parsed only when something was saved; otherwise
                    // the fresh empty list is used, so the first favourite creates the list.
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    // A probe that holds only the path, so whether the song counts as already
                    // present depends on how SongData defines equality.
                    SongData v = new SongData();
                    v.setPath(MyConstant.mListSongPlaylist.get(pos).getPath());
                    if (!allFileDatas1.contains(v)) {
                        allFileDatas1.add(MyConstant.mListSongPlaylist.get(pos));
                    }
                    // Written back even when nothing was added, and the Added toast shows in both
                    // cases.
                    SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas1));
                    ToastUtil.showToast(activity, "Added");
                }
            });
            delete_song_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    // The confirm sheet goes in baseBottomDialog, separate from the menu sheet, so
                    // Delete and Cancel dismiss the right one.
                    baseBottomDialog = BottomDialog.create(getFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View view) {
                                    initDelete(view, pos);
                                }
                            })
                            .setLayoutRes(R.layout.dialog_delete)
                            .setDimAmount()
                            .setTag("BottomDialog")
                            .show();
                }
            });
            song_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    Random generator = new Random();
                    dbFunctions.showDialogOptions(activity, MyConstant.mListSongPlaylist.get(pos));
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseBottomDialog1.dismiss();
                    dbFunctions.share(activity, MyConstant.mListSongPlaylist.get(pos).getPath());
                }
            });
        } catch (Exception e) {
            // An exception while finding views or wiring is logged, and any buttons after the
            // failing one stay unwired.
            e.printStackTrace();
        }
    }

    /**
     * Wires the confirm-delete sheet for row pos; confirming removes the song from storage, the
     * recent and favourite lists, the database and the on-screen queue.
     */
    private void initDelete(View view, int pos) {
        try {
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_delete = view.findViewById(R.id.btn_delete);

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every step up to the songData.remove call looks the song up by pos, so the
                    // removal must come last; after it, pos names the next song.
                    File mFile = new File(MyConstant.mListSongPlaylist.get(pos).getPath());
                    // The content URI is built from the app's FileProvider authority, the package
                    // name plus ".provider"; getUriForFile throws if the path is outside the roots
                    // that provider declares.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", mFile);
                    activity.getContentResolver().delete(uri, null, null);
                    // The same read-modify-write as for favourites below: parse the JSON list,
                    // drop the song, save it back.
                    if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                        allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);
                    }
                    if (allFileDatas1.contains(MyConstant.mListSongPlaylist.get(pos))) {
                        allFileDatas1.remove(MyConstant.mListSongPlaylist.get(pos));
                    }
                    SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas1));

                    // Reset so the favourite pass does not start from the recent list when no
                    // favourites are stored.
                    allFileDatas1 = new ArrayList<>();
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    if (allFileDatas1.contains(MyConstant.mListSongPlaylist.get(pos))) {
                        allFileDatas1.remove(MyConstant.mListSongPlaylist.get(pos));
                    }
                    SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas1));

                    // The database is opened only around the single delete and closed right after.
                    DBAdapter db1 = new DBAdapter(activity);
                    db1.open();
                    db1.deleteFolderSong(MyConstant.mListSongPlaylist.get(pos).getPath());
                    db1.close();
                    songData.remove(MyConstant.mListSongPlaylist.get(pos));
                    // A song before the playing one takes the play index back with it. Rows have
                    // moved, so the next tap on any row plays.
                    if (pos < MyConstant.positionInAlbum) {
                        MyConstant.positionInAlbum--;
                    }
                    currentPlaying = -1;
                    // Point the shared queue at the trimmed list, then build a fresh adapter so
                    // every row is bound with its new index.
                    MyConstant.mListSongPlaylist = songData;
                    allSongAdapter = new AllSongAdapter2(activity, songData, new CommucationListSong());
                    all_song_recyclerview.setAdapter(allSongAdapter);
                    baseBottomDialog.dismiss();
                    ToastUtil.showToast(activity,"Deleted");
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseBottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the song at row i of this list and makes this list the shared queue; tapping the row
     * that is already playing returns without restarting it. Example: tapping row 3 sets
     * currentPlaying and positionInAlbum to 3, and a second tap on row 3 does nothing.
     */
    public void XuLyTuongTacItem(int i) {

        // Done before the repeat check, so even a repeat tap makes this list the queue.
        MyConstant.mListSongPlaylist = songData;

        try {
            if (i == currentPlaying) {
                return;
            } else {
                currentPlaying = i;
                MyConstant.positionInAlbum = i;

                MyConstant.isPlayingFirst = true;


                musicPlayerService = MusicPlayerService.getInstance();
                // The path, title, artist and album id of the chosen song go to the service
                // singleton; an index outside the list throws, and the catch only logs it.
                musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {

            // The isRegistered check stops a second register call when onStart runs again after
            // the fragment was stopped; registration lasts until onDestroy, so events keep
            // arriving while stopped.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {

        // refresh the song list on playback events
        switch (messageEvent.getMessage()) {
            // A pause event sets the shared isplay flag to true and a play event sets it to false;
            // either case then rebinds every row.
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                MyConstant.isplay = true;
                allSongAdapter.notifyDataSetChanged();
                break;
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                MyConstant.isplay = false;
                allSongAdapter.notifyDataSetChanged();
                break;

            // Time ticks are ignored, so the list is not redrawn on every progress update.
            case MyConstant.ACTION_UPDATE_TIME:
                break;

            case MyConstant.ACTION_UPDATE_SONG_INFO:
                // The row now playing, when this list is the one playing, for the repeat-tap check.
                currentPlaying = MyConstant.mListSongPlaylist == songData ? MyConstant.positionInAlbum : -1;
                allSongAdapter.notifyDataSetChanged();
                break;


        }
    }

    private void loadData() {
        CircleImageView img = view.findViewById(R.id.albumimage);
        TextView tv_album_name = view.findViewById(R.id.txt_artist_name);
        TextView tv_total_num_song = view.findViewById(R.id.txt_total_song);
    }

    /**
     * True only when there is an active network and it reports a connection; a null active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Adapter callback: a row tap starts playback, and a menu tap opens the action sheet for that
     * row.
     */
    class CommucationListSong implements AllSongAdapter2.CommucationListSong {

        @Override
        public void clickSong(int i) {
            XuLyTuongTacItem(i);
        }

        @Override
        public void clickMenu(final int i) {
            // Stored in baseBottomDialog1 so the handlers set up in initView can dismiss it;
            // bindView passes the inflated sheet view and the captured row index to initView.
            baseBottomDialog1 = BottomDialog.create(getFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View view) {
                            initView(i, view);
                        }
                    })
                    .setLayoutRes(R.layout.dialog_all_song_fragment)
                    .setDimAmount()
                    .setTag("BottomDialog")
                    .show();
        }
    }
}
