/*
 * Shows the stored list of recently played songs in a RecyclerView, with a mini player bar for the
 * current song. Each time the page resumes or becomes visible, init() reloads the list from shared
 * preferences, drops entries whose files are gone, saves the pruned list back and rebinds the
 * views. Row taps and the play button copy this list and an index into MyConstant's shared
 * playlist fields, then call MusicPlayerService. EventBus messages from playback update the bar
 * and progress, and append the playing song to the stored recent list. A row's menu opens bottom
 * dialogs; the delete path removes the file, its entries in both stored lists, its database row
 * and its row here.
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

@SuppressLint("ValidFragment")
public class RecantsFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares the list. When nothing is stored, init
     * leaves it holding its previous contents.
     */
    private static ArrayList<SongData> songData = new ArrayList<>();
    View view;
    private RecyclerView all_song_recyclerview;
    private DifferentAllSongAdapter differentAllSongAdapter;
    /**
     * Working copy that init prunes before saving it back.
     */
    private ArrayList<SongData> tempSongData = new ArrayList<>();
    private Activity activity;
    /**
     * Index of the row last started from this list; -1 means none, so the next tap on any row
     * plays.
     */
    private int currentPlaying = -1;
    private LinearLayout layout_play;
    private ProgressBar song_progressbar;
    private CircleImageView image_current_song;
    private TextView txt_currnt_song_name;
    private TextView txt_current_song_artist;
    private ImageView image_play;
    private ImageView image_next;
    public MusicPlayerService musicPlayerService;
    private TextView add_to_playlist;
    private TextView set_as_ringtone;
    private TextView delete_song_file;
    private TextView song_detail, txt_title;
    private TextView share;
    private BaseBottomDialog getBaseBottomDialog;
    /**
     * Stateless converter shared by the load, save and delete paths below.
     */
    Gson gson = new Gson();
    /**
     * Describes ArrayList<SongData> to Gson; used by the recent-list appends. The identical type
     * field below is used by init and delete.
     */
    Type type1 = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    /**
     * Starts at creation time, so a play-button tap within 500 ms of the fragment being built is
     * ignored.
     */
    private long timeClickPause = System.currentTimeMillis();
    private long delta;
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    /**
     * Scratch list reused by the delete handler, first for the recent list and then for the
     * favourites.
     */
    ArrayList<SongData> allFileDatas1 = new ArrayList<>();
    private String title = "";
    /**
     * The delete confirmation dialog; both of its buttons dismiss it. getBaseBottomDialog above
     * holds the row menu instead.
     */
    BaseBottomDialog baseBottomDialog;

    /**
     * With this constructor the activity field is set only in onAttach.
     */
    public RecantsFragment() {

    }

    /**
     * Keeps the activity for use before attachment; onAttach overwrites it.
     */
    public RecantsFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts, so the host context must be an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up every widget through this field, so it needs the view inflated here.
        view = inflater.inflate(R.layout.fragment_favourite, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded and pruned each time, and a new adapter
        // and new listeners replace the old ones.
        init();
    }

    private void init() {
        try {
            // An empty stored string means no recent list exists yet; the pruning and reload are
            // skipped.
            if (!SharedPreferencesUtil1
                    .getRecentMusicData(activity).equals("")) {
                tempSongData = gson
                        .fromJson(SharedPreferencesUtil1
                                        .getRecentMusicData(activity),
                                type);
                // After a removal, i is stepped back so the entry that shifted into slot i is
                // checked too. For example, with [a missing, b missing, c]: at i=0, a is removed
                // and i becomes -1, then 0; b is removed the same way, and c is kept.
                for (int i = 0; i < tempSongData.size(); i++) {
                    if (!new File(tempSongData.get(i).getPath()).exists()) {
                        tempSongData.remove(i);
                        i--;
                    }
                }

                // Saving the pruned list means later reads, including the delete handler's, never
                // see missing files.
                SharedPreferencesUtil1
                        .setRecentMusicData(activity,
                                gson.toJson(tempSongData));
                // Parsing again assigns a new list object, not tempSongData. After this, the
                // identity checks against MyConstant.mListSongPlaylist match this list only once a
                // row has been tapped again.
                songData = gson
                        .fromJson(SharedPreferencesUtil1
                                        .getRecentMusicData(activity),
                                type);
            }

            all_song_recyclerview = view.findViewById(R.id.all_song_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            all_song_recyclerview.setLayoutManager(linearLayoutManager);
            // The adapter gets the songData reference itself, and its row and menu taps come back
            // through CommucationListSong.
            differentAllSongAdapter = new DifferentAllSongAdapter(activity, songData, new CommucationListSong());
            all_song_recyclerview.setAdapter(differentAllSongAdapter);
            // A fresh instance, used only for the icon check below; the click handlers switch to
            // getInstance().
            musicPlayerService = new MusicPlayerService();
            layout_play = view.findViewById(R.id.layout_play);
            song_progressbar = view.findViewById(R.id.song_progressbar);
            // Progress is in percent; updateSeekBar passes event values straight through, so they
            // must be 0 to 100.
            song_progressbar.setMax(100);
            image_current_song = view.findViewById(R.id.image_current_song);
            txt_currnt_song_name = view.findViewById(R.id.txt_currnt_song_name);
            txt_current_song_artist = view.findViewById(R.id.txt_current_song_artist);
            image_play = view.findViewById(R.id.image_play);
            image_next = view.findViewById(R.id.image_next);
            // Until something has played, the button always shows the play icon; after that it
            // shows pause while the player plays.
            if (MyConstant.isPlayingFirst == false) {
                image_play.setImageResource(R.drawable.play);
            } else {
                if (musicPlayerService.isPlaying()) {
                    image_play.setImageResource(R.drawable.pause);
                } else {
                    image_play.setImageResource(R.drawable.play);
                }
            }
            // Listeners go on after every widget has been found; updateSongInfor then fills the
            // bar from the shared playlist fields.
            click();
            updateSongInfor();
        } catch (Exception ignored) {
        }
    }

    private void click() {
        try {
            layout_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full player screen opens only when this list has at least one song.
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
                public void onClick(View view) {
                    try {
                        delta = System.currentTimeMillis() - timeClickPause;
                        Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                        // Any tap within 500 ms of the previous one is dropped and still resets
                        // the timer. Example: a tap accepted at t=1000, then taps at 1300 (delta
                        // 300) and 1700 (delta 400) are both ignored, and a tap at 2300 (delta
                        // 600) is handled.
                        if (delta < 500) {
                            timeClickPause = System.currentTimeMillis(); // Set an current time again and then return.
                            return;
                        }

                        if (songData.isEmpty()) {
                            ToastUtil.showToast(activity, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // On the first play of all, this list becomes the shared playlist and
                            // its first song starts. Later taps toggle play and pause, and only
                            // while the service has a MediaPlayer.
                            if (MyConstant.isPlayingFirst == false) {
                                MyConstant.isPlayingFirst = true;
                                MyConstant.positionInAlbum = 0;
                                MyConstant.mListSongPlaylist = songData;
                                musicPlayerService.playSong(songData.get(MyConstant.positionInAlbum).getPath(),
                                        songData.get(MyConstant.positionInAlbum).getTitle(),
                                        songData.get(MyConstant.positionInAlbum).getArtist(),
                                        songData.get(MyConstant.positionInAlbum).getAlbumId());
                            } else if (musicPlayerService.getMediaPlayer() != null) {
                                MyConstant.isPlayingFirst = true;
                                musicPlayerService.clickPlayMusic();
                            }
                        }
                        timeClickPause = System.currentTimeMillis(); // Record start times.
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Refreshes the rows' playing state; an ignored tap returns before reaching
                    // this.
                    differentAllSongAdapter.notifyDataSetChanged();
                }
            });
            image_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts ACTION_NEXT to all subscribers. This fragment's own handler has no
                    // case for it, so here the service call below does the skipping.
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickNextMusic();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Wires the row menu for the row at pos. Every action reads songData.get(pos), so pos must
     * still be in range when a button is tapped.
     */
    private void initView(final int pos, View view) {
        try {
            add_to_playlist = view.findViewById(R.id.add_to_playlist);
            set_as_ringtone = view.findViewById(R.id.set_as_ringtone);
            delete_song_file = view.findViewById(R.id.delete_song_file);
            song_detail = view.findViewById(R.id.song_detail);
            share = view.findViewById(R.id.share);
            add_to_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getBaseBottomDialog is assigned in clickMenu once show() returns, before any
                    // item can be tapped.
                    getBaseBottomDialog.dismiss();
                    Log.d("TAG", "onClick45555: " + songData.get(pos).getPath());
                    dbFunctions.addsongtoplaylist(activity, getFragmentManager(), songData.get(pos),0);
                }
            });
            set_as_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.SetAsRingtone(activity, songData.get(pos));
                }
            });
            delete_song_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    // The confirmation dialog is kept in baseBottomDialog so that initDelete's
                    // buttons can close it.
                    baseBottomDialog = BottomDialog.create(getFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initDelete(v, pos);
                        }
                    }).setLayoutRes(R.layout.dialog_delete)
                            .setDimAmount()
                            .setTag("BottomDialog").show();
                }
            });
            song_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.showDialogOptions(activity, songData.get(pos));
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.share(activity, songData.get(pos).getPath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the confirmation dialog's buttons for the song at pos; only Delete changes storage.
     */
    private void initDelete(View v, final int pos) {
        Button btnCancel = v.findViewById(R.id.btn_cancel);
        Button btnDelete = v.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File fileDelete = new File(songData.get(pos).getPath());
                // getUriForFile throws IllegalArgumentException unless a FileProvider declared
                // with the package name plus ".provider" as its authority covers this path. That
                // would stop the handler before any list is changed.
                Uri uri1 = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider", fileDelete);
                activity.getContentResolver()
                        .delete(uri1, null, null);
                // The recent list is read back from storage. When nothing is stored, the scratch
                // list keeps whatever it already held.
                if (!SharedPreferencesUtil1
                        .getRecentMusicData(activity).equals("")) {
                    allFileDatas1 = gson
                            .fromJson(SharedPreferencesUtil1
                                            .getRecentMusicData(activity),
                                    type);
                }
                // contains and remove match through SongData's equals, so an entry counts only if
                // it equals this row's object.
                if (allFileDatas1.contains(songData.get(pos))) {
                    allFileDatas1.remove(songData.get(pos));
                }
                SharedPreferencesUtil1
                        .setRecentMusicData(activity,
                                gson.toJson(allFileDatas1));
                // Reset so that, when no favourite data is stored, an empty list is written instead of
                // the recent list just saved.
                allFileDatas1 = new ArrayList<SongData>();
                // The same removal, repeated for the stored favourites list.
                if (!SharedPreferencesUtil1
                        .getFavouriteData(activity).equals("")) {
                    allFileDatas1 = gson
                            .fromJson(SharedPreferencesUtil1
                                            .getFavouriteData(activity),
                                    type);
                }
                if (allFileDatas1.contains(songData.get(pos))) {
                    allFileDatas1.remove(songData.get(pos));
                }
                SharedPreferencesUtil1
                        .setFavouriteData(activity, gson.toJson(allFileDatas1));
                // The song's row is also deleted from the app database, keyed by file path.
                DBAdapter dbAdapter = new DBAdapter(activity);
                dbAdapter.open();
                dbAdapter.deleteFolderSong(songData.get(pos).getPath());
                dbAdapter.close();
                // Removing from songData also shrinks MyConstant.mListSongPlaylist when it points
                // at the same list; a song before the playing one then takes the play index back
                // with it. Another screen's playlist is left as it is. Rows have moved, so the next
                // tap on any row plays. A new adapter is attached instead of notifying the old one.
                songData.remove(pos);
                if (MyConstant.mListSongPlaylist == songData && pos < MyConstant.positionInAlbum) {
                    MyConstant.positionInAlbum--;
                }
                // Deleting leaves no row marked as playing; without this, a later tap could match
                // a stale index and be treated as a repeat tap.
                currentPlaying = -1;
                differentAllSongAdapter = new DifferentAllSongAdapter(activity, songData, new CommucationListSong());
                all_song_recyclerview.setAdapter(differentAllSongAdapter);
                baseBottomDialog.dismiss();
                ToastUtil.showToast(activity, "Deleted");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog.dismiss();
            }
        });
    }

    // Hàm được gọi khi fragment hiển thị
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration is checked first because registering the same subscriber twice makes
        // EventBus throw an EventBusException.
        if (isVisibleToUser) {
            try {
                init();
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
        // Unregistering here matches registration in setUserVisibleHint; an unregistered fragment
        // is skipped safely.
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
     * Uses EventBus's default POSTING mode, so these view updates run on whichever thread posted
     * the event.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        // The cases are MyConstant's actions, the same names the posters send.
        switch (messageEvent.getMessage()) {
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                // MyConstant.isplay is set true on pause and false on play; other code reading it
                // depends on this sense.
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
                // A song-info update means a song has started, so the button shows pause.
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();
                // The current song is saved as JSON, as the last one played.
                SharedPreferencesUtil1.setLastPlay(
                        activity,
                        gson.toJson(MyConstant.mListSongPlaylist
                                .get(MyConstant.positionInAlbum)));
                // Appends the playing song to the stored recent list unless it is already there,
                // so entries stay in first-played order. Example: with [A, B] stored, playing C
                // gives [A, B, C]; playing A again leaves it as it is.
                ArrayList<SongData> allFileDatas = new ArrayList<SongData>();
                if (!SharedPreferencesUtil1
                        .getRecentMusicData(activity).equals("")) {
                    allFileDatas = gson
                            .fromJson(SharedPreferencesUtil1
                                            .getRecentMusicData(activity),
                                    type1);
                }
                // An empty list needs no duplicate check, so the song is added directly.
                if (allFileDatas.size() == 0) {
                    allFileDatas.add(MyConstant.mListSongPlaylist
                            .get(MyConstant.positionInAlbum));
                } else {
                    // The probe holds only the path, so whether contains finds a match depends on
                    // how SongData's equals treats the other fields.
                    SongData songsItem = new SongData();
                    songsItem.setPath(MyConstant.mListSongPlaylist
                            .get(MyConstant.positionInAlbum).getPath());
                    if (!allFileDatas.contains(songsItem)) {
                        allFileDatas.add(MyConstant.mListSongPlaylist
                                .get(MyConstant.positionInAlbum));
                    }
                }
                SharedPreferencesUtil1
                        .setRecentMusicData(activity,
                                gson.toJson(allFileDatas));
                break;
            case MyConstant.ACTION_UPDATE_TIME:
                // Only the progress bar changes; the other widgets are left as they are.
                updateSeekBar(messageEvent);
                break;
        }
    }

    /**
     * Reads the title, artist and album id from the shared playlist at positionInAlbum. A null
     * list or an out-of-range index throws into the catch, and the bar keeps its old text.
     */
    public void updateSongInfor() {
        try {
            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
            // Album art is loaded from the MediaStore album-art content path, built from the
            // song's album id.
            String album_uri = "content://media/external/audio/albumart/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
            // Glide.with throws for a destroyed activity, so loading is skipped once the activity
            // is finishing.
            if (!activity.isFinishing()) {
                Glide.with(activity).load(album_uri).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(image_current_song);
                // Also loads the art into the player screen's static image view, if that is set.
                Glide.with(activity).load(album_uri).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(PlaySongActivity.iv_blur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets progress from the event's value; any MessageEvent passed in must carry it.
     */
    public void updateSeekBar(MessageEvent messageEvent) {
        song_progressbar.setProgress(messageEvent.getmProgress());
    }

    /**
     * Receives row and menu taps from the adapter, by adapter position.
     */
    class CommucationListSong implements DifferentAllSongAdapter.CommucationListSong {

        @Override
        public void clickSong(int position) {
            // Every tap makes this list the shared playlist, repeat taps included.
            MyConstant.mListSongPlaylist = songData;
            // Tapping the row already started from here does not restart it; the last-played and
            // recent bookkeeping below still runs.
            if (position != currentPlaying) {
                currentPlaying = position;
                MyConstant.positionInAlbum = position;
                MyConstant.isPlayingFirst = true;
                try {
                    musicPlayerService = MusicPlayerService.getInstance();
                    if (musicPlayerService != null) {
                        // Playing needs a service instance and a non-empty list; otherwise the tap
                        // only updates the fields above.
                        if (MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > 0) {
                            musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                        }
                    }

                } catch (Exception e) {
                }
            }
            // Runs for every tap, so a tap that played nothing still records the song at
            // positionInAlbum.
            SharedPreferencesUtil1.setLastPlay(
                    activity,
                    gson.toJson(MyConstant.mListSongPlaylist
                            .get(MyConstant.positionInAlbum)));
            ArrayList<SongData> allFileDatas = new ArrayList<SongData>();
            if (!SharedPreferencesUtil1
                    .getRecentMusicData(activity).equals("")) {
                allFileDatas = gson
                        .fromJson(SharedPreferencesUtil1
                                        .getRecentMusicData(activity),
                                type1);
            }
            if (allFileDatas.size() == 0) {
                allFileDatas.add(MyConstant.mListSongPlaylist
                        .get(MyConstant.positionInAlbum));
            } else {
                SongData songsItem = new SongData();
                songsItem.setPath(MyConstant.mListSongPlaylist
                        .get(MyConstant.positionInAlbum).getPath());
                if (!allFileDatas.contains(songsItem)) {
                    allFileDatas.add(MyConstant.mListSongPlaylist
                            .get(MyConstant.positionInAlbum));
                }
            }
            SharedPreferencesUtil1
                    .setRecentMusicData(activity,
                            gson.toJson(allFileDatas));
        }

        @Override
        public void clickMenu(final int pos) {
            // The menu dialog is stored so that each action in initView can dismiss it before
            // acting.
            getBaseBottomDialog = BottomDialog.create(getFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    initView(pos, v);
                }
            }).setLayoutRes(R.layout.dialog_all_song_fragment)
                    .setDimAmount()
                    .setTag("BottomDialog").show();
        }
    }
}
