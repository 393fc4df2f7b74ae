/*
 * Runs a mini-player panel: it hosts a Playlist_Fragment child in framelayout_playlist and shows
 * the current song's title, artist, album art and progress, all read from the shared MyConstant
 * playlist and position. Button taps go to the MusicPlayerService singleton, and play, pause,
 * progress and song-change notices come back as EventBus MessageEvents handled in getEventBus. On
 * each song change it also saves the current song as last played and appends it to a JSON
 * recent-played list in shared preferences. init runs on every resume and again on becoming
 * visible when refreshPlaylist is set; the EventBus subscription starts on a visible hint and ends
 * in onDestroy.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.MessageEvent;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The lint suppression covers the one-argument constructor; when the framework recreates the
 * fragment it uses the empty constructor, and activity is then filled in by onAttach.
 */
@SuppressLint("ValidFragment")
public class PlayListFragment extends Fragment {
    View view;
    private CircleImageView image_current_song;
    private TextView txt_currnt_song_name;
    private TextView txt_current_song_artist;
    private LinearLayout layout_play;
    private ImageView image_play;

    /**
     * delta and timeClickPause debounce the play button; timeClickPause starts at construction
     * time, so a tap within 500 ms of creating the fragment is also ignored.
     */
    private long delta;
    private long timeClickPause = System.currentTimeMillis();
    private ImageView image_next;
    public MusicPlayerService musicPlayerService;
    private ProgressBar song_progressbar;
    private Activity activity;

    /**
     * Gson needs this TypeToken to rebuild the generic ArrayList<SongData> from JSON, because the
     * element type is erased at runtime.
     */
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    private Gson gson = new Gson();


    public PlayListFragment() {
    }

    public PlayListFragment(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces whatever the constructor supplied with the host, so after attach activity is
        // set no matter which constructor was used.
        activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because init looks up its widgets from it on every resume.
        view = inflater.inflate(R.layout.fragment_play_list, container, false);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running init on each resume rebuilds the child list and song info, so returning from
        // PlaySongActivity shows the current state.
        init();
    }

    private void init() {

        // replace rather than add keeps a single child in the frame even though init runs many
        // times.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout_playlist, new Playlist_Fragment(activity));
        ft.commit();

        layout_play = view.findViewById(R.id.layout_play);
        song_progressbar = view.findViewById(R.id.song_progressbar);
        // Progress values from update events are measured against 100, so a progress of 50 fills
        // half the bar.
        song_progressbar.setMax(100);

        //control play list
        image_current_song = view.findViewById(R.id.image_current_song);
        txt_currnt_song_name = view.findViewById(R.id.txt_currnt_song_name);
        txt_current_song_artist = view.findViewById(R.id.txt_current_song_artist);
        image_play = view.findViewById(R.id.image_play);
        image_next = view.findViewById(R.id.image_next);


        // Before the first playback the button always shows play; after that it shows pause while
        // the player plays.
        if (!MyConstant.isPlayingFirst) {
            image_play.setImageResource(R.drawable.play);
        } else {
            if (new MusicPlayerService().isPlaying()) {
                image_play.setImageResource(R.drawable.pause);
            } else {
                image_play.setImageResource(R.drawable.play);
            }
        }

        updateSongInfor();


        // Tapping the info strip opens the full player screen.
        layout_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PlaySongActivity.class);
                startActivity(intent);
            }
        });

        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Example: taps at 1000 ms and 1300 ms give a delta of 300, so the second is
                    // ignored and the timer moves to 1300; a third tap at 1700 (delta 400) is
                    // ignored too, so the user must pause 500 ms between taps.
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);

                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();
                        return;
                    }
                    // With an empty playlist nothing reaches the service, but the timestamp below
                    // is still updated.
                    if (MyConstant.mListSongPlaylist.isEmpty()) {
                        ToastUtil.showToast(activity, "No Media");
                    } else {
                        musicPlayerService = MusicPlayerService.getInstance();

                        // The first press ever starts the playlist at index 0; later presses only
                        // toggle play and pause, and only once the service has a media player.
                        if (!MyConstant.isPlayingFirst) {
                            MyConstant.isPlayingFirst = true;
                            MyConstant.positionInAlbum = 0;
                            musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                                    MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());

                        } else {
                            if (musicPlayerService.getMediaPlayer() != null) {
                                MyConstant.isPlayingFirst = true;
                                musicPlayerService.clickPlayMusic();
                            }
                        }

                    }

                    // Reached after every handled tap, so the debounce counts from the last
                    // accepted tap; a thrown exception skips this update.
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        image_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other subscribers hear ACTION_NEXT before the service advances; unlike play,
                // this button has no debounce or empty-playlist check.
                EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            }
        });


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                // The refresh flag is consumed once, so init reruns only when some other code has
                // set it. Before the view exists, onResume's init does the reload.
                if (MyConstant.refreshPlaylist && getView() != null) {
                    MyConstant.refreshPlaylist = false;
                    init();
                }
                // EventBus throws if the same subscriber registers twice, hence the check. onDestroy
                // unregisters, so the subscription outlives visibility changes but not the fragment.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } catch (EventBusException ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the check in setUserVisibleHint so a fragment that never became visible is not
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * No threadMode is given, so this runs on the posting thread while it changes views.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                // Other code reading MyConstant.isplay sees false while playing and true while
                // paused.
                MyConstant.isplay = false;
                break;
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                MyConstant.isplay = true;
                break;
            case MyConstant.ACTION_UPDATE_TIME:
                updateSeekBar(messageEvent);
                break;
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                // A song change means playback has started, so the pause icon is shown before the
                // text and art are refreshed.
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();

                //luw thoong tin bai hat va ca bai hat gan day
                SharedPreferencesUtil1.setLastPlay(activity, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));

                ArrayList<SongData> listRecentPlayed = new ArrayList<>();

                // Stored recent data is parsed only when something was saved; otherwise the list
                // starts new.
                if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                    listRecentPlayed = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);
                }
                if (listRecentPlayed.size() == 0) {
                    listRecentPlayed.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                } else {
                    // A probe holding only the path is passed to contains, so duplicate detection
                    // rests on SongData.equals; new songs are appended at the end and the list is
                    // never trimmed.
                    SongData audioModel = new SongData();
                    audioModel.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    if (!listRecentPlayed.contains(audioModel)) {
                        listRecentPlayed.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                    }
                }
                SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(listRecentPlayed));
                break;
        }
    }


    /**
     * Reads the song at positionInAlbum from the shared playlist; an empty list or out-of-range
     * position throws, is caught, and the views keep their old content.
     */
    public void updateSongInfor() {
        try {
            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());


            // The album art URI is built from the song's album id under the MediaStore album-art
            // path, with the disk image shown while Glide loads it.
            String albumArtUriString = "content://media/external/audio/albumart/"
                    + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
            // Glide is not started for a finishing activity, since the load would be tied to a
            // host that is going away.
            if (!activity.isFinishing()) {
                Glide.with(activity)
                        .load(albumArtUriString)
                        .apply(new RequestOptions().placeholder(R.drawable.disk_player))
                        .into(image_current_song);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateSeekBar(MessageEvent messageEvent) {
        song_progressbar.setProgress(messageEvent.getmProgress());
    }
}
