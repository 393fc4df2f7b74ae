/*
 * Drives the now-playing screen. It shows the title, artist, length and favorite state of the song
 * at MyConstant.positionInAlbum in MyConstant.mListSongPlaylist, and turns taps into calls on the
 * MusicPlayerService singleton and into EventBus messages. onCreate loads ads and then calls init,
 * which binds views and the pager, attaches every listener through click, and fills the labels
 * with updateSongInfor. Playback changes come back as MessageEvents handled by getEventBus, which
 * swaps the play icon, refreshes song info or moves the time bar. The playlist, the position and
 * the play-mode flags are static state in MyConstant, and favorites persist as a JSON list through
 * SharedPreferencesUtil1.
 */
package com.media.musicplayer.mp3musicdownload.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.adapter.PlayinSongPagerAdapter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;
import com.media.musicplayer.mp3musicdownload.util.MessageEvent;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.util.Utilities;
import com.media.musicplayer.mp3musicdownload.view.ViewPagerIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class PlaySongActivity extends AppCompatActivity {

    private TextView txt_song_name, txt_artist_name, txt_current_duration, txt_total_duration;
    private ImageView image_repeat, image_pre, image_play, image_next, image_fav, image_volume;
    private SeekBar seekbar_volume, seekbar_song_duration;
    private ViewPagerIndicator mIndicatorDefault;
    /**
     * Public and static, so it can be reached without an instance; onDestroy sets it back to null
     * so it no longer points into a destroyed layout.
     */
    public static ImageView iv_blur;
    /**
     * Incremented each time the pager settles on page index 1.
     */
    public int ad = 0;
    /**
     * Incremented once per next or previous tap.
     */
    public int count1 = 0;
    private ViewPager play_song_viepager;
    private MusicPlayerService musicPlayerService;
    private AudioManager audioManager;
    private PlayinSongPagerAdapter playinSongPagerAdapter;

    ImageView image_equilizer;

    /**
     * GSON
     */
    Gson gson = new Gson();
    /**
     * The TypeToken keeps the element type ArrayList<SongData> at runtime, so Gson builds a list
     * of SongData objects from the favorites JSON instead of generic maps.
     */
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    private long delta;
    /**
     * Time of the last handled play tap, used with delta to drop taps closer than 500 ms apart;
     * because it starts at construction time, a tap in the first 500 ms after the activity is
     * created is also dropped.
     */
    private long timeClickPause = System.currentTimeMillis();
    private boolean isFavorite = false;
    /**
     * Favorites list, stored as JSON through getFavouriteData/setFavouriteData. It is reloaded before each
     * use only when the stored string is non-empty; otherwise the in-memory list is kept.
     */
    private ArrayList<SongData> allFileDatas = new ArrayList<>();
    /**
     * Position in the repeat-button cycle, 0 to 2; it starts at 0 whatever the MyConstant flags
     * hold, so the first tap always selects shuffle.
     */
    private int count = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_song);

        AdUtils.getInstance().LoadAds();
        loadBannerAds();
        init();
    }

    private void loadBannerAds() {
        final AdView mAdView = findViewById(R.id.adView);
        // The banner stays gone until onAdLoaded fires, so a request that never fills leaves no
        // empty space on screen.
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }
        });
        mAdView.loadAd(adRequest);
    }

    private void init() {
        musicPlayerService = new MusicPlayerService();
        txt_song_name = findViewById(R.id.txt_song_name);
        txt_artist_name = findViewById(R.id.txt_artist_name);
        image_volume = findViewById(R.id.image_volume);
        seekbar_volume = findViewById(R.id.seekbar_volume);
        txt_current_duration = findViewById(R.id.txt_current_duration);
        seekbar_song_duration = findViewById(R.id.seekbar_song_duration);
        txt_total_duration = findViewById(R.id.txt_total_duration);
        image_equilizer = findViewById(R.id.image_equilizer);
        iv_blur = findViewById(R.id.iv_blur);
        play_song_viepager = findViewById(R.id.play_song_viepager);

        playinSongPagerAdapter = new PlayinSongPagerAdapter(getSupportFragmentManager(), PlaySongActivity.this);
        play_song_viepager.setAdapter(playinSongPagerAdapter);

        image_repeat = findViewById(R.id.image_repeat);
        image_pre = findViewById(R.id.image_pre);
        image_play = findViewById(R.id.image_play);
        image_next = findViewById(R.id.image_next);
        image_fav = findViewById(R.id.image_fav);

        try {

            // The size check keeps the index below the list size; a negative index would still
            // throw, and the empty catch leaves the labels blank in that case.
            if (MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > MyConstant.positionInAlbum) {
                txt_song_name.setText("" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
                txt_artist_name.setText("" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
            }
        } catch (Exception e) {

        }


        // Shuffle takes precedence over repeat; when neither flag is set, the play-all icon is
        // shown.
        if (MyConstant.shuffle == true) {
            image_repeat.setImageResource(R.drawable.shuffle);
        } else if (MyConstant.repeate == true) {
            image_repeat.setImageResource(R.drawable.repeat);

        } else {
            image_repeat.setImageResource(R.drawable.all);

        }
        mIndicatorDefault = findViewById(R.id.indicator_default);
        // The indicator and the pager both start on page index 2, so the dots match the page first
        // shown.
        mIndicatorDefault.setViewPager(play_song_viepager, 2);
        play_song_viepager.setCurrentItem(2);

        if (musicPlayerService.isPlaying()) {
            image_play.setImageResource(R.drawable.pause);
        } else {
            image_play.setImageResource(R.drawable.play);
        }
        click();
        updateSongInfor();
    }

    private void click() {
        try {
            // set volume
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar's range equals the music stream's own index range, so progress is used
            // directly as the volume index; with a maximum of 15, progress 7 sets index 7.
            seekbar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekbar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Flag 0 changes the volume without showing the system volume panel; dragging
                    // to 0 also switches the icon to mute.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    if (progress == 0) {
                        image_volume.setImageResource(R.drawable.mute);
                    } else {
                        image_volume.setImageResource(R.drawable.volume);
                    }


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            //repeate or suffle
            image_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves one step through the cycle 0 to shuffle, 1 to repeat, 2 to
                    // play all, and back to 0. Exactly one of the three MyConstant flags is left
                    // true.
                    if (count == 0) {
                        count++;
                        MyConstant.shuffle = true;
                        MyConstant.repeate = false;
                        MyConstant.playall = false;
                        image_repeat.setImageResource(R.drawable.shuffle);
                    } else if (count == 1) {
                        count++;
                        MyConstant.shuffle = false;
                        MyConstant.repeate = true;
                        MyConstant.playall = false;
                        image_repeat.setImageResource(R.drawable.repeat);

                    } else if (count == 2) {
                        count = 0;
                        MyConstant.shuffle = false;
                        MyConstant.repeate = false;
                        MyConstant.playall = true;
                        image_repeat.setImageResource(R.drawable.all);

                    }


                }
            });


            // favorite
            image_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty playlist there is no current song to mark, so the tap only
                    // shows a toast.
                    if (MyConstant.mListSongPlaylist.isEmpty()) {
                        ToastUtil.showToast(PlaySongActivity.this, "No Media");
                        return;
                    }
                    // The stored list is reread before each change so this screen edits the
                    // persisted favorites; an empty stored string keeps the in-memory list.
                    if (!SharedPreferencesUtil1.getFavouriteData(PlaySongActivity.this).equals("")) {
                        allFileDatas = new ArrayList<>();
                        allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(PlaySongActivity.this), type);

                    }
                    if (isFavorite) {
                        isFavorite = false;
                        image_fav.setImageResource(R.drawable.favorite);

                        // A probe SongData carrying only the current path is used for the lookup,
                        // so whether it matches a stored entry depends on how SongData compares
                        // instances.
                        SongData songData = new SongData();
                        songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());

                        if (allFileDatas.contains(songData)) {
                            allFileDatas.remove(songData);
                        }

                    } else {
                        isFavorite = true;
                        image_fav.setImageResource(R.drawable.favorite_fill);
                        // An empty list takes the song directly. Otherwise the song is added only
                        // when no matching entry exists, which keeps one entry per path.
                        if (allFileDatas.size() == 0) {
                            allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                        } else {
                            SongData songData = new SongData();
                            songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                            if (!allFileDatas.contains(songData)) {
                                allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                            }
                        }
                    }
                    // The whole list is serialized and written back after every tap, whether a
                    // song was added or removed.
                    SharedPreferencesUtil1.setFavouriteData(PlaySongActivity.this, gson.toJson(allFileDatas));
                    Log.d("TAG", "onClick: " + allFileDatas.size());
                }
            });


            // seekbar song time
            seekbar_song_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Tells subscribers a drag has begun; the matching stop message is posted when
                    // the finger lifts, before the seek is applied.
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_START_CHANGE_SEEKBAR));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_STOP_CHANGE_SEEKBAR));
                    // Like play/pause, the seek is skipped while there is no service or MediaPlayer
                    // yet.
                    if (MusicPlayerService.getInstance() == null || MusicPlayerService.getInstance().getMediaPlayer() == null) {
                        return;
                    }
                    // Utilities.progressToTimer turns the bar progress and the song length in
                    // milliseconds into a position in milliseconds, which MediaPlayer.seekTo then
                    // uses.
                    int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), MusicPlayerService.getInstance().getMediaPlayer().getDuration());
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.getMediaPlayer().seekTo(currentPosition);
                }
            });

            // click next
            image_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ACTION_NEXT message is posted before the service is asked to advance, so
                    // subscribers hear of the change before the service handles it.
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickNextMusic();
                    count1++;

                }
            });


            // click pre
            image_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PRE));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickPreMusic();
                    count1++;
                }
            });

            // click play and  pause
            image_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A second tap within 500 ms returns early and also restarts the window.
                        // For example, taps at 0, 300 and 700 ms all count as too close, so only a
                        // tap 500 ms after the previous tap gets through.
                        delta = System.currentTimeMillis() - timeClickPause;
                        Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                        if (delta < 500) {
                            timeClickPause = System.currentTimeMillis();
                            return;
                        }
                        if (MyConstant.mListSongPlaylist.isEmpty()) {
                            ToastUtil.showToast(PlaySongActivity.this, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // isPlayingFirst false means nothing has been started in this session,
                            // so playback starts from the first song with its path, title, artist
                            // and album id. Later taps toggle play and pause through
                            // clickPlayMusic, but only once a MediaPlayer exists.
                            if (!MyConstant.isPlayingFirst) {
                                MyConstant.isPlayingFirst = true;
                                MyConstant.positionInAlbum = 0;
                                musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath()
                                        , MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle()
                                        , MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist()
                                        , MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                            } else {
                                if (musicPlayerService.getMediaPlayer() != null) {
                                    MyConstant.isPlayingFirst = true;
                                    musicPlayerService.clickPlayMusic();
                                }
                            }
                        }
                        // The timestamp is also refreshed after the No Media toast, so that tap
                        // counts for the debounce too.
                        timeClickPause = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // ViewPager Event
            play_song_viepager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Page index 1 is the only page counted; selecting other pages changes
                    // nothing.
                    if (i == 1)
                        ad++;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


            // click equalizer
            image_equilizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the equalizer screen on top of this one; this activity stays
                    // registered while it is shown.
                    startActivity(new Intent(PlaySongActivity.this, EquilzerActivity.class));
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // EventBus throws when the same subscriber registers twice, and onStart can run many
            // times before one onDestroy, so the isRegistered check skips registration when it is
            // already done.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events keep reaching this activity while it is
        // stopped but still alive.
        iv_blur = null;
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every MessageEvent posted to the default bus arrives here. The play and pause cases update
     * the icon and MyConstant.isplay, then tell the pager adapter to refresh its pages. A
     * song-info update shows the pause icon and reloads the labels. Time updates move the song
     * seek bar; any other message is ignored.
     */
    @Subscribe
    public void getEventBus(MessageEvent event) {
        switch (event.getMessage()) {
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                MyConstant.isplay = true;
                playinSongPagerAdapter.notifyDataSetChanged();
                break;

            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");

                image_play.setImageResource(R.drawable.play);
                MyConstant.isplay = false;
                playinSongPagerAdapter.notifyDataSetChanged();
                break;

            case MyConstant.ACTION_UPDATE_SONG_INFO:
                image_play.setImageResource(R.drawable.pause);

                updateSongInfor();
                break;

            case MyConstant.ACTION_UPDATE_TIME:
                updateSeekBar(event);
                break;
            default:
        }
    }

    /**
     * Reads everything from the song at MyConstant.positionInAlbum. The total time comes from the
     * song's stored duration and not from the MediaPlayer. It also sets isFavorite, which the
     * favorite button flips on its next tap. A null list or an out-of-range position stops the
     * update at that step and is only logged.
     */
    public void updateSongInfor() {
        try {
            txt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_artist_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
            String albumArtUri = "content://media/external/audio/albumart/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
            txt_total_duration.setText("" + Utilities.milliSecondsToTimer(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getDuration()));

            // The favorites are reloaded here as well, so a change made on another screen shows
            // once the song info is refreshed.
            if (!SharedPreferencesUtil1.getFavouriteData(PlaySongActivity.this).equals("")) {
                allFileDatas = new ArrayList<>();

                allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(PlaySongActivity.this), type);

            }
            SongData songData = new SongData();
            songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());

            if (allFileDatas.contains(songData)) {
                isFavorite = true;
                image_fav.setImageResource(R.drawable.favorite_fill);
            } else {
                isFavorite = false;
                image_fav.setImageResource(R.drawable.favorite);

            }

            if (MyConstant.shuffle == true) {
                image_repeat.setImageResource(R.drawable.shuffle);
            } else if (MyConstant.repeate == true) {
                image_repeat.setImageResource(R.drawable.repeat);

            } else {
                image_repeat.setImageResource(R.drawable.all);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The volume keys are consumed and sent through the volume bar, so its listener sets the
     * stream volume and the icon. setProgress clamps to 0 and the bar maximum, so at maximum
     * volume another press leaves the value unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int p = seekbar_volume.getProgress();
            seekbar_volume.setProgress(p + 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int p = seekbar_volume.getProgress();
            seekbar_volume.setProgress(p - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Progress and the formatted time come from the event sender, so this method only displays
     * them.
     */
    public void updateSeekBar(MessageEvent event) {
        seekbar_song_duration.setProgress(event.getmProgress());
        txt_current_duration.setText(event.getmCurrentTime());
    }
}
