/*
 * Shows the favourite songs, which are kept as a JSON array of SongData in shared preferences, in
 * a list with a mini player bar underneath. init runs on every resume and whenever the page
 * becomes visible with a view; it reloads the list, binds a new adapter and wires the controls.
 * The adapter reports row taps and menu taps through CommucationListSong. A row tap makes this
 * list the shared playlist in MyConstant and asks the MusicPlayerService singleton to play. Events
 * posted on the default EventBus drive the play icon, the progress bar and the now-playing text,
 * and each song change also records the last-played and recent lists in preferences.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.adapter.DifferentAllSongAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The suppressed lint check is the one that objects to the constructor taking an Activity. A
 * fragment the system recreates goes through the no-argument constructor, which is why onAttach
 * sets activity as well.
 */
@SuppressLint("ValidFragment")
public class FragmentFavourite extends Fragment {
    /**
     * The click handlers replace this with MusicPlayerService.getInstance() before each playback
     * call; init only assigns a freshly built instance.
     */
    public MusicPlayerService musicPlayerService;
    private DifferentAllSongAdapter differentAllSongAdapter;
    private RecyclerView all_song_recyclerview;
    private LinearLayout layout_play;
    private CircleImageView image_current_song;
    private TextView txt_currnt_song_name, txt_current_song_artist;
    private ProgressBar song_progressbar;
    private TextView favorite_song_file;
    private TextView add_to_playlist;
    private TextView set_as_ringtone;
    private TextView share, song_detail;
    private TextView delete_song_file;
    private ImageView image_play;
    /**
     * The options menu opened by clickMenu. Each option in initView dismisses it before acting.
     */
    private BaseBottomDialog getBaseBottomDialog;
    private ImageView image_next;
    /**
     * Milliseconds since the previous play-button tap, compared against 500 in the play handler.
     */
    private long delta;
    View view;
    Activity activity;
    Gson gson = new Gson();
    /**
     * Both tokens describe ArrayList<SongData> for Gson. This one is used for the recent list in
     * the event and click handlers, and the other for favourites.
     */
    Type type1 = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    /**
     * Scratch list in initDelete: it first holds the recent list and is then reset to hold the
     * favourites.
     */
    ArrayList<SongData> allFileDatas1 = new ArrayList<>();
    /**
     * Row index last started from this list, or -1. clickSong does not restart playback when the
     * same index is tapped again, and -1 lets any tap play.
     */
    private int currentPlaying = -1;
    /**
     * Starts at construction time, so a play tap within 500 ms of the fragment being created is
     * ignored.
     */
    private long timeClickPause = System.currentTimeMillis();
    private String title = "";
    private TextView txt_title;
    /**
     * The delete-confirmation dialog; both of its buttons dismiss it.
     */
    BaseBottomDialog baseBottomDialog;
    /**
     * Static, so every instance shares it and it outlives a recreated fragment. Its identity is
     * compared with MyConstant.mListSongPlaylist to tell whether the favourites are what is
     * playing. init swaps in a newly parsed list whenever stored data exists, so after a reload it
     * is no longer the object an earlier tap made the playlist.
     */
    private static ArrayList<SongData> songData = new ArrayList<>();

    public FragmentFavourite() {
    }

    public FragmentFavourite(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so that init can find its views and setUserVisibleHint can tell whether
        // the view exists yet.
        view = inflater.inflate(R.layout.fragment_favourite, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure in init, such as a parse error, is printed and swallowed, which can leave
        // the screen partly set up.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from both onResume and setUserVisibleHint, so a visible page can be rebuilt more
     * than once. Each call creates a new adapter and new click listeners rather than reusing the
     * old ones.
     */
    private void init() {
        // An empty stored string means no favourites were ever saved. A reload can move rows, so
        // the next tap on any row plays.
        if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
            // With an empty stored string, the static list keeps whatever it last held.
            songData = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
            currentPlaying = -1;
        }
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText("Favourites");
        all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        all_song_recyclerview.setLayoutManager(mLayoutManager);
        // A new callback object is passed with each adapter; it reads the fragment's current
        // songData and currentPlaying.
        differentAllSongAdapter = new DifferentAllSongAdapter(activity, songData, new CommucationListSong());
        all_song_recyclerview.setAdapter(differentAllSongAdapter);


        //// Music Player controller
        musicPlayerService = new MusicPlayerService();
        layout_play = view.findViewById(R.id.layout_play);
        song_progressbar = view.findViewById(R.id.song_progressbar);
        // updateSeekBar passes event progress straight through, so those values are read on a 0 to
        // 100 scale.
        song_progressbar.setMax(100);
        image_current_song = view.findViewById(R.id.image_current_song);
        txt_currnt_song_name = view.findViewById(R.id.txt_currnt_song_name);
        txt_current_song_artist = view.findViewById(R.id.txt_current_song_artist);
        image_play = view.findViewById(R.id.image_play);
        image_next = view.findViewById(R.id.image_next);

        // Until something has played, the button shows play; after that it shows pause while the
        // player plays.
        if (!MyConstant.isPlayingFirst) {
            image_play.setImageResource(R.drawable.play);
        } else if (musicPlayerService.isPlaying()) {
            image_play.setImageResource(R.drawable.pause);
        } else {
            image_play.setImageResource(R.drawable.play);
        }
        click();
        updateSongInfor();
    }

    /**
     * Wires three mini-player controls: the bar opens the player screen, the play button toggles
     * playback and the next button skips.
     */
    private void click() {
        layout_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no favourites, a toast is shown instead of opening the player screen.
                if (songData.isEmpty()) {
                    ToastUtil.showToast(activity, "No Media");
                } else {
                    Intent intent = new Intent(activity, PlaySongActivity.class);
                    startActivity(intent);
                }
            }
        });
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Example: a tap at 10,000 ms after one at 9,700 gives a delta of 300, and the
                    // tap is dropped.
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    // Ignore clicks arriving within 500 ms of the previous one
                    if (delta < 500) {
                        // The timestamp moves even for a dropped tap, so a run of taps each under
                        // 500 ms apart stays ignored until a 500 ms gap occurs.
                        timeClickPause = System.currentTimeMillis();
                        return;
                    }

                    if (songData.isEmpty()) {
                        ToastUtil.showToast(activity, "No Media");
                    } else {
                        musicPlayerService = MusicPlayerService.getInstance();
                        // Nothing has played since start, so favourite index 0 starts and that
                        // index is recorded in MyConstant.positionInAlbum.
                        if (!MyConstant.isPlayingFirst) {
                            MyConstant.isPlayingFirst = true;
                            MyConstant.positionInAlbum = 0;
                            musicPlayerService.playSong(songData.get(MyConstant.positionInAlbum).getPath(),
                                    songData.get(MyConstant.positionInAlbum).getTitle(),
                                    songData.get(MyConstant.positionInAlbum).getArtist(),
                                    songData.get(MyConstant.positionInAlbum).getAlbumId());
                        } else if (musicPlayerService.getMediaPlayer() != null) {
                            MyConstant.isPlayingFirst = true;
                            musicPlayerService.clickPlayMusic();
                        }
                    }
                    // Reached for a handled tap, including the "No Media" case, so the next 500 ms
                    // window counts from here.
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after a handled tap and after a caught exception, so the rows can redraw
                // their play state.
                differentAllSongAdapter.notifyDataSetChanged();
            }
        });

        image_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_NEXT is posted on the bus before the service is told to skip. getEventBus
                // here has no case for it and ignores it.
                EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            }
        });
    }


    /**
     * Binds the options menu for row pos. pos is captured when the menu opens, and every option
     * reads songData.get(pos) at click time.
     */
    public void initView(final int pos, View view) {
        try {
            add_to_playlist = view.findViewById(R.id.add_to_playlist);
            set_as_ringtone = view.findViewById(R.id.set_as_ringtone);
            delete_song_file = view.findViewById(R.id.delete_song_file);
            favorite_song_file = view.findViewById(R.id.favorite_song_file);
            song_detail = view.findViewById(R.id.song_detail);
            share = view.findViewById(R.id.share);

            add_to_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();
                    Log.d("TAG", "onClick45555: " + songData.get(pos).getPath());
                    dbFunctions.addsongtoplaylist(activity, getFragmentManager(), songData.get(pos), 0);
                }
            });

            set_as_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.SetAsRingtone(activity, songData.get(pos));
                }
            });

            favorite_song_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();

                    // pos was captured when the menu opened. The shortened list is stored at once,
                    // so the removal survives a reload in init(). A song before the playing one
                    // takes the play index back with it, and the next tap on any row plays.
                    songData.remove(pos);
                    // Example: the song at index 3 is playing and index 1 is removed, so
                    // positionInAlbum becomes 2 and still points at the same song.
                    if (MyConstant.mListSongPlaylist == songData && pos < MyConstant.positionInAlbum) {
                        MyConstant.positionInAlbum--;
                    }
                    currentPlaying = -1;
                    SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(songData));

                    // The same adapter still holds songData, so a data-set refresh is enough to
                    // drop the removed row.
                    differentAllSongAdapter.notifyDataSetChanged();

                    ToastUtil.showToast(activity, "Removed");

                }
            });

            delete_song_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();
                    // Deleting the file needs a second confirmation dialog, whose buttons are
                    // bound in initDelete with the same pos.
                    baseBottomDialog = BottomDialog.create(getFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View view) {
                                    initDelete(view, pos);
                                }
                            })
                            .setLayoutRes(R.layout.dialog_delete).setDimAmount()
                            .setTag("BottomDialog")
                            .show();
                }
            });

            song_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.showDialogOptions(activity, songData.get(pos));
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.share(activity, songData.get(pos).getPath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm, the file is removed through the content resolver, then from the stored recent
     * and favourite lists, then from the database, and last from the in-memory list. Every step
     * reads songData.get(pos), so the in-memory removal has to come after them.
     */
    private void initDelete(View view, final int pos) {
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_delete = view.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File fdelete = new File(songData.get(pos).getPath());
                // The authority is the package name plus ".provider", which must match a provider
                // declared in the manifest. getUriForFile throws IllegalArgumentException for a
                // file outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", fdelete);
                activity.getContentResolver().delete(uri, null, null);

                if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                    allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);
                }

                // Whether the stored entry matches depends on SongData's equals; when nothing
                // matches, the list is written back unchanged.
                if (allFileDatas1.contains(songData.get(pos))) {
                    allFileDatas1.remove(songData.get(pos));
                }
                SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas1));

                // Cleared so that, if no favourites are stored, the recent entries loaded above
                // are not written as favourites.
                allFileDatas1 = new ArrayList<>();

                if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                    allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                }

                if (allFileDatas1.contains(songData.get(pos))) {
                    allFileDatas1.remove(songData.get(pos));
                }
                SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas1));

                // The database is opened for this single delete and closed right after it.
                DBAdapter db = new DBAdapter(activity);
                db.open();
                db.deleteFolderSong(songData.get(pos).getPath());
                db.close();
                // When the favourites are the shared playlist, a song before the playing one takes
                // the play index back with it; another screen's playlist is left as it is. Rows
                // have moved, so the next tap on any row plays. A fresh adapter is bound.
                songData.remove(pos);
                if (MyConstant.mListSongPlaylist == songData && pos < MyConstant.positionInAlbum) {
                    MyConstant.positionInAlbum--;
                }
                currentPlaying = -1;
                // The adapter is rebuilt rather than notified, so the list shows the shortened
                // songData from scratch.
                differentAllSongAdapter = new DifferentAllSongAdapter(activity, songData, new FragmentFavourite.CommucationListSong());
                all_song_recyclerview.setAdapter(differentAllSongAdapter);
                // This closes the confirmation dialog; the options menu was already dismissed when
                // Delete was chosen.
                baseBottomDialog.dismiss();

                ToastUtil.showToast(activity, "Deleted");
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog.dismiss();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // init() also runs from onResume, so the list, adapter and listeners are rebuilt on
            // both paths. A pager can mark the page visible before onCreateView; onResume then
            // builds them.
            if (view != null) {
                init();
            }
            // Registration happens only when the page is shown. Hiding it does not unregister, so
            // a hidden page keeps getting events until onDestroy. The isRegistered check avoids
            // the EventBusException a second register would raise.
            try {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The page registers when it is shown; a destroyed one must no longer get events.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * With EventBus's default thread mode, this runs on the poster's thread, so the view updates
     * below rely on events being posted from the main thread.
     */
    @Subscribe
    public void getEventBus(MessageEvent events) {
        String action = events.getMessage();
        switch (action) {
            // MyConstant.isplay is set to true here and to false on ACTION_PLAY; other code reads
            // it.
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                MyConstant.isplay = true;
                differentAllSongAdapter.notifyDataSetChanged();
                break;
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                MyConstant.isplay = false;
                differentAllSongAdapter.notifyDataSetChanged();
                break;
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                // The row now playing, when this list is the one playing, for the repeat-tap check.
                currentPlaying = MyConstant.mListSongPlaylist == songData ? MyConstant.positionInAlbum : -1;
                differentAllSongAdapter.notifyDataSetChanged();
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();
                // The current song of the shared playlist is stored as JSON. This list may belong
                // to another screen, not the favourites.
                SharedPreferencesUtil1.setLastPlay(activity, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));
                ArrayList<SongData> allFileDatas = new ArrayList<>();

                if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type1);
                }
                // An empty recent list takes the song directly; otherwise a probe carrying only
                // the path is looked up, and what counts as a match is up to SongData's equals.
                if (allFileDatas.size() == 0) {
                    allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                } else {
                    SongData probe = new SongData();
                    probe.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    if (!allFileDatas.contains(probe)) {
                        allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                    }
                }
                SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas));

                break;
            case MyConstant.ACTION_UPDATE_TIME:
                // Each progress tick only moves the bar; text and icons are untouched.
                updateSeekBar(events);
                break;
        }
    }

    /**
     * Reads the shared playlist rather than songData, so the bar shows the current song wherever
     * it was started. A null playlist or an index out of range is printed, and the old text stays.
     */
    public void updateSongInfor() {
        try {

            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());

            String ARTWORK_URI = "content://media/external/audio/albumart";
            String albumArtUri = ARTWORK_URI + "/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();

            // Glide refuses to start a load for a destroyed activity, so no load is started for
            // one that is finishing.
            if (!activity.isFinishing()) {
                Glide.with(activity).load(albumArtUri).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(image_current_song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event's progress is applied as is, with no bounds check.
     */
    public void updateSeekBar(MessageEvent events) {
        song_progressbar.setProgress(events.getmProgress());
    }


    /**
     * Adapter callbacks for a row tap and for a row's menu button. Both run against the fragment's
     * current songData.
     */
    class CommucationListSong implements DifferentAllSongAdapter.CommucationListSong {

        @Override
        public void clickSong(int position) {
            // Every tap, including a repeat on the playing row, makes the favourites the shared
            // playlist.
            MyConstant.mListSongPlaylist = songData;

            // Example: row 2 is playing and row 2 is tapped again, so playback is not restarted
            // and only the last-played and recent bookkeeping below runs. After a reload
            // currentPlaying is -1, and the same tap plays again.
            if (position != currentPlaying) {
                currentPlaying = position;
                MyConstant.positionInAlbum = position;
                MyConstant.isPlayingFirst = true;
                try {
                    musicPlayerService = MusicPlayerService.getInstance();
                    if (musicPlayerService != null && MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > 0) {
                        musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                                MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(),
                                MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                                MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                    }
                } catch (Exception e) {
                }
            }


            // Runs even for a repeat tap. The recent-list update below mirrors the one in
            // getEventBus, including the path-only probe.
            SharedPreferencesUtil1.setLastPlay(activity, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));
            ArrayList<SongData> allFileDatas = new ArrayList<>();

            if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                allFileDatas = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type1);
            }
            if (allFileDatas.size() == 0) {
                allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
            } else {
                SongData probe = new SongData();
                probe.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                if (!allFileDatas.contains(probe)) {
                    allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                }
            }
            SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas));

        }

        /**
         * The dialog handle is kept in getBaseBottomDialog so that each option in initView can
         * dismiss the menu before acting.
         */
        @Override
        public void clickMenu(final int position) {

            getBaseBottomDialog = BottomDialog.create(getFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View view) {
                            initView(position, view);
                        }
                    })
                    .setLayoutRes(R.layout.dialog_favorite_fragment).setDimAmount()
                    .setTag("BottomDialog")
                    .show();
        }
    }
}
