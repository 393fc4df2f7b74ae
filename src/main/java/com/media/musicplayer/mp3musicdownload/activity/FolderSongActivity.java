/*
 * Shows the songs of one folder, titled by the intent's "name" extra, in a list with a mini player
 * bar and a banner ad. The list is a static field filled through setArrayList before the screen
 * starts. The same list object goes to the adapter and, whenever a song is played or deleted, to
 * MyConstant.mListSongPlaylist, so this screen and the player share one list and one index,
 * MyConstant.positionInAlbum. Row taps come back through the inner CommucationListSong, which
 * starts playback on the MusicPlayerService instance, while EventBus messages drive getEventBus to
 * update the play icon, song info, progress and saved history. A per-song bottom sheet adds the
 * song to a playlist or favourites, sets it as ringtone, shares it, shows its details or deletes
 * its file along with its saved entries.
 */
package com.media.musicplayer.mp3musicdownload.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.adapter.DifferentAllSongAdapter;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BaseBottomDialog;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BottomDialog;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;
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

public class FolderSongActivity extends AppCompatActivity  {

    /**
     * Static, so every instance shares it, and init hands it to the adapter. It must be filled
     * through setArrayList before the activity is created, and initDelete removes rows from this
     * same object.
     */
    private static ArrayList<SongData> songData = new ArrayList<>();
    private ImageView image_back;
    private RecyclerView all_song_recyclerview;
    private DifferentAllSongAdapter differentAllSongAdapter;
    private TextView txt_currnt_song_name, txt_current_song_artist;
    private CircleImageView image_current_song;
    private ImageView image_play, image_next;
    private TextView addto_playlist, setas_ringtone, deletesong_file, add_favorite_list, song_detail, share;
    public MusicPlayerService musicPlayerService;
    private ProgressBar progressbar1;
    private LinearLayout layout_play;
    Gson gson = new Gson();
    /**
     * type1 and type describe the same list type. Gson needs a TypeToken because erasure leaves no
     * ArrayList<SongData> class at runtime.
     */
    Type type1 = new TypeToken<ArrayList<SongData>>() {}.getType();
    Type type = new TypeToken<ArrayList<SongData>>() {}.getType();
    /**
     * Scratch list reused by the delete handler for both the recent and favourite lists; the
     * favourite and event handlers declare local lists of the same name instead.
     */
    ArrayList<SongData> allFileDatas = new ArrayList<>();
    /**
     * Row last started from this screen, -1 until a row is tapped. clickSong compares taps against
     * it, and initDelete shifts it when a row above it is removed.
     */
    private int currentPlaying = -1;
    private long delta;
    /**
     * Set when the activity object is built, so a play tap within 500 ms of construction is also
     * ignored.
     */
    private long timeClickPause = System.currentTimeMillis();
    /**
     * Actions sheet opened by clickMenu; each button bound in initView closes it before acting.
     */
    private BaseBottomDialog getBaseBottomDialog;
    /**
     * Confirm-delete sheet opened from the actions sheet; both buttons in initDelete dismiss it.
     */
    BaseBottomDialog baseBottomDialog;
    private TextView txt_title;
    private String title = "";
    private boolean adLoaded = false;

    /**
     * Replaces the shared static list that the next init hands to the adapter. Any instance can
     * call it, and the change affects every instance.
     */
    public void setArrayList(ArrayList<SongData> songData) {
        FolderSongActivity.songData = songData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_folder_song);
        AdUtils.getInstance().LoadAds();
        // init must run before click, because click attaches listeners to the views that init
        // looks up.
        init();
        click();
    }

    private void loadBannerAds() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);  // hide banner by default
        AdRequest adRequest = new AdRequest.Builder().build();
        // adLoaded records the result of the request. Whether the banner shows is decided once,
        // when the ad arrives: a list of exactly 10 songs keeps it hidden, and later deletes that
        // shrink the list don't show it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                if(songData.size() < 10) {  // show only if fewer than 10 songs are in the list.
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoaded = false;
            }
        });
        mAdView.loadAd(adRequest);
    }

    private void init() {
        title = getIntent().getStringExtra("name");
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText(title);
        image_back = findViewById(R.id.image_back);
        all_song_recyclerview = findViewById(R.id.all_song_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        all_song_recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared static list and a fresh listener that routes row taps and
        // menu taps back into this activity.
        differentAllSongAdapter = new DifferentAllSongAdapter(this, songData, new CommucationListSong());
        all_song_recyclerview.setAdapter(differentAllSongAdapter);
        musicPlayerService = new MusicPlayerService();
        layout_play = findViewById(R.id.layout_play);
        progressbar1 = findViewById(R.id.song_progressbar);

        // Progress uses a 0–100 scale, and updateSeekBar passes event values through unchanged.
        progressbar1.setMax(100);
        image_current_song = findViewById(R.id.image_current_song);
        txt_currnt_song_name = findViewById(R.id.txt_currnt_song_name);
        txt_current_song_artist = findViewById(R.id.txt_current_song_artist);
        image_play = findViewById(R.id.image_play);
        image_next = findViewById(R.id.image_next);
        musicPlayerService = new MusicPlayerService();
        if (musicPlayerService.isPlaying()) {
            image_play.setImageResource(R.drawable.pause);
        } else {
            image_play.setImageResource(R.drawable.play);
        }
        // Fills the bar from MyConstant, so it shows whatever song was set from any screen. If
        // nothing is set, the catch in updateSongInfor leaves the views as laid out.
        updateSongInfor();
        loadBannerAds();
    }

    private void click() {
        try {
            image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            layout_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the bar opens the full player screen.
                    Intent intent = new Intent(FolderSongActivity.this, PlaySongActivity.class);
                    startActivity(intent);
                }
            });
            image_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ignore taps that follow the previous one within 500 ms
                        delta = System.currentTimeMillis() - timeClickPause;
                        // Each ignored tap resets the timer too. With taps at 0, 300 and 700 ms,
                        // the second and third are both ignored, since each comes within 500 ms of
                        // the one before it. The early return also skips notifyDataSetChanged.
                        if (delta < 500) {
                            timeClickPause = System.currentTimeMillis();
                            return;
                        }
                        if (songData.isEmpty()) {
                            ToastUtil.showToast(FolderSongActivity.this, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // A false isPlayingFirst means nothing has played yet, so the first
                            // tap starts this folder at its first song and makes it the playlist.
                            // Later taps only toggle the current track, and only while the service
                            // holds a MediaPlayer.
                            if (!MyConstant.isPlayingFirst) {
                                MyConstant.isPlayingFirst = true;
                                MyConstant.positionInAlbum = 0;
                                MyConstant.mListSongPlaylist = songData;
                                musicPlayerService.playSong(songData.get(MyConstant.positionInAlbum).getPath(),
                                        songData.get(MyConstant.positionInAlbum).getTitle(), songData.get(MyConstant.positionInAlbum).getArtist(),
                                        songData.get(MyConstant.positionInAlbum).getAlbumId());
                            } else {
                                if (musicPlayerService.getMediaPlayer() != null) {
                                    MyConstant.isPlayingFirst = true;
                                    musicPlayerService.clickPlayMusic();
                                }
                            }
                        }
                        // Reached only by a tap that got through, so the next 500 ms window starts
                        // here.
                        timeClickPause = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so every row is refreshed even when the playback call
                    // threw.
                    differentAllSongAdapter.notifyDataSetChanged();
                }
            });
            image_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other subscribers learn of the skip through ACTION_NEXT, while the service
                    // is asked directly to advance.
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickNextMusic();

                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Binds the actions sheet for the row at pos. pos is fixed when the sheet opens, and each
     * button reads songData.get(pos) from the list as it stands when clicked.
     */
    private void initView(final int pos, View view) {
        try {
            addto_playlist = view.findViewById(R.id.add_to_playlist);
            setas_ringtone = view.findViewById(R.id.set_as_ringtone);
            deletesong_file = view.findViewById(R.id.delete_song_file);
            add_favorite_list = view.findViewById(R.id.add_favorite_list);
            song_detail = view.findViewById(R.id.song_detail);
            share = view.findViewById(R.id.share);
            addto_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler closes the actions sheet through the reference that clickMenu
                    // stored, then does its work.
                    getBaseBottomDialog.dismiss();
                    Log.d("TAG", "onClick45555: "+songData.get(pos).getPath());
                    dbFunctions.addsongtoplaylist(FolderSongActivity.this, getSupportFragmentManager(),
                            songData.get(pos),0);
                }
            });
            setas_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.SetAsRingtone(FolderSongActivity.this, songData.get(pos));
                }
            });
            add_favorite_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    // Favourites are kept as a JSON list under the favourite-data preference. An empty
                    // string means nothing is stored yet.
                    ArrayList<SongData> allFileDatas = new ArrayList<>();
                    if (!SharedPreferencesUtil1.getFavouriteData(FolderSongActivity.this).equals("")) {
                        allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(FolderSongActivity.this), type);
                    }
                    // The lookup probe carries only the path, so whether the song counts as
                    // already saved depends on how SongData.equals compares. When it matches, the
                    // list is written back unchanged and the toast still says Added.
                    SongData songData1 = new SongData();
                    songData1.setPath(songData.get(pos).getPath());
                    if (!allFileDatas.contains(songData1)) {
                        allFileDatas.add(songData.get(pos));
                    }
                    SharedPreferencesUtil1.setFavouriteData(FolderSongActivity.this, gson.toJson(allFileDatas));
                    ToastUtil.showToast(FolderSongActivity.this, "Added");
                }
            });
            deletesong_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    // The confirm sheet replaces the actions sheet, and initDelete binds its
                    // buttons with the same pos.
                    baseBottomDialog = BottomDialog.create(getSupportFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View v) {
                                    initDelete(v, pos);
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
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.showDialogOptions(FolderSongActivity.this, songData.get(pos));
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseBottomDialog.dismiss();
                    dbFunctions.share(FolderSongActivity.this, songData.get(pos).getPath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Wires the confirm sheet. Delete removes the file, the saved recent and favourite entries and
     * the folder-table row, all looked up by songData.get(pos), before it shrinks the in-memory
     * list, so pos still names the chosen song at every step.
     */
    private void initDelete(View v, final int pos) {
        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        Button btn_delete = v.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(songData.get(pos).getPath());
                // The content URI comes from the app's FileProvider authority, the package name
                // plus ".provider".
                Uri uri = FileProvider.getUriForFile(FolderSongActivity.this, getPackageName() + ".provider", file);
                FolderSongActivity.this.getContentResolver().delete(uri, null, null);
                if (!SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this), type);
                }
                // Here the stored entries are matched against the full SongData from the list, not
                // against a path-only probe as in the other handlers.
                if (allFileDatas.contains(songData.get(pos))) {
                    allFileDatas.remove(songData.get(pos));
                }
                SharedPreferencesUtil1.setRecentMusicData(FolderSongActivity.this, gson.toJson(allFileDatas));
                // Cleared so that, if no favourites are stored, an empty list is written rather
                // than the recent list just saved.
                allFileDatas = new ArrayList<>();
                if (!SharedPreferencesUtil1.getFavouriteData(FolderSongActivity.this).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(FolderSongActivity.this), type);
                }
                if (allFileDatas.contains(songData.get(pos))) {
                    allFileDatas.remove(songData.get(pos));
                }
                SharedPreferencesUtil1.setFavouriteData(FolderSongActivity.this, gson.toJson(allFileDatas));
                // The folder table is opened, changed by path and closed within this one click.
                DBAdapter db = new DBAdapter(FolderSongActivity.this);
                db.open();
                db.deleteFolderSong(songData.get(pos).getPath());
                db.close();
                songData.remove(pos);
                // The rows below the deleted one, the playing one among them, move up by one.
                if (pos < MyConstant.positionInAlbum) {
                    MyConstant.positionInAlbum--;
                }
                // Example: deleting row 2 while row 5 plays makes both indexes 4. Deleting the
                // playing row itself leaves the index unchanged, so it now names the song that
                // moved up into that slot.
                if (pos < currentPlaying) {
                    currentPlaying--;
                }
                // The playlist points at the shortened list again, so the player reads from it.
                MyConstant.mListSongPlaylist = songData;
                // A new adapter over the same list is attached, which redraws every row.
                differentAllSongAdapter = new DifferentAllSongAdapter(FolderSongActivity.this, songData, new CommucationListSong());
                all_song_recyclerview.setAdapter(differentAllSongAdapter);
                differentAllSongAdapter.notifyDataSetChanged();
                baseBottomDialog.dismiss();
                ToastUtil.showToast(FolderSongActivity.this, "Deleted");
                // An empty folder has nothing left to show, so the screen closes after its last
                // song is deleted.
                if (songData.size() == 0) {
                    finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseBottomDialog.dismiss();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The isRegistered check stops a repeated onStart from registering twice. Registration
            // is undone only in onDestroy, so events still arrive while the screen is stopped.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering here ends event delivery to this instance once it is destroyed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no thread mode in the annotation, EventBus runs this on the thread that posted the
     * event, and it updates views directly. Messages without a matching case are ignored.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                // The shared isplay flag follows the last play or pause message.
                MyConstant.isplay = true;
                break;
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                MyConstant.isplay = false;
                break;
            // A song change refreshes the bar, saves the current song as last played and adds it
            // to the recent list. These steps repeat the end of clickSong, and the presence check
            // stops a song recorded by both from being added twice.
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();
                // positionInAlbum must index mListSongPlaylist here, and unlike updateSongInfor,
                // no catch surrounds this lookup.
                SharedPreferencesUtil1.setLastPlay(FolderSongActivity.this, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));
                ArrayList<SongData> allFileDatas = new ArrayList<>();
                if (!SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this), type1);
                }
                // An empty stored list gets the song with no check. Otherwise a new song goes on
                // the end, so the list keeps first-played order and a replayed song stays where it
                // was.
                if (allFileDatas.size() == 0) {
                    allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                } else {
                    SongData songData1 = new SongData();
                    songData1.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    if (!allFileDatas.contains(songData1)) {
                        allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                    }
                }
                SharedPreferencesUtil1.setRecentMusicData(FolderSongActivity.this, gson.toJson(allFileDatas));

                break;
            case MyConstant.ACTION_UPDATE_TIME:
                updateSeekBar(messageEvent);
                break;
        }

    }

    /**
     * Reads the current song from the shared playlist and index. Any failure, such as a null list
     * or a bad index, is caught and leaves the bar as it was.
     */
    public void updateSongInfor() {
        try {
            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
            // Album art is loaded from the media store album-art content URI for the song's album
            // id, with a disc placeholder shown while loading. Glide is not started once the
            // activity is finishing.
            String albumArt = "content://media/external/audio/albumart/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
            if(!isFinishing()) {
                Glide.with(this).load(albumArt).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(image_current_song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ProgressBar clamps values outside 0..100 to the nearest end.
     */
    public void updateSeekBar(MessageEvent messageEvent) {
        progressbar1.setProgress(messageEvent.getmProgress());
    }

    /**
     * Gets row and menu taps from the adapter. As an inner class it reads and changes this
     * activity's list, current row and player fields.
     */
    class CommucationListSong implements DifferentAllSongAdapter.CommucationListSong {

        @Override
        public void clickSong(int position) {
            // The playlist is set on every tap, so any tap here switches playback to this folder's
            // list.
            MyConstant.mListSongPlaylist = songData;
            // Tapping the row already started from here doesn't restart it, but the history below
            // is still written. Example: currentPlaying starts at -1, so a first tap on row 0
            // plays it, and a second tap on row 0 only saves history.
            if (position != currentPlaying) {
                currentPlaying = position;
                MyConstant.positionInAlbum = position;
                MyConstant.isPlayingFirst = true;
                try {
                    musicPlayerService = MusicPlayerService.getInstance();
                    if (musicPlayerService != null) {
                        // The size check keeps an empty list from being indexed. Failures inside
                        // playSong are caught and dropped.
                        if (MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > 0) {
                            musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Runs outside the try, so a bad positionInAlbum here is not caught. It writes the
            // same last-played and recent-list records as the song-change event.
            SharedPreferencesUtil1.setLastPlay(FolderSongActivity.this, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));
            ArrayList<SongData> allFileDatas = new ArrayList<>();
            if (!SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this).equals("")) {
                allFileDatas = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(FolderSongActivity.this), type1);
            }
            if (allFileDatas.size() == 0) {
                allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
            } else {
                SongData songData1 = new SongData();
                songData1.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                if (!allFileDatas.contains(songData1)) {
                    allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                }
            }
            SharedPreferencesUtil1.setRecentMusicData(FolderSongActivity.this, gson.toJson(allFileDatas));

        }

        /**
         * Opens the actions sheet and stores it in getBaseBottomDialog so initView's buttons can
         * close it. initView runs when the sheet binds its view, with the tapped row's position.
         */
        @Override
        public void clickMenu(final int position) {
            getBaseBottomDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initView(position, v);
                        }
                    })
                    .setLayoutRes(R.layout.dialog_all_song_fragment)
                    .setDimAmount()
                    .setTag("BottomDialog")
                    .show();
        }
    }
}
