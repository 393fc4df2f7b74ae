/*
 * Hosts the library screen: four radio buttons kept in step with a four-page ViewPager, and a mini
 * player bar with the current song, a progress bar, and play and next buttons. The bar reads the
 * shared playlist and index in MyConstant. Play and next clicks go to the MusicPlayerService
 * singleton, and next also posts ACTION_NEXT on the EventBus. Once the page is shown it registers
 * on the default EventBus and stays registered until onDestroy. Incoming events switch the play
 * icon, refresh the song info, save the last and recent songs to preferences, and move the
 * progress bar.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.adapter.SongFramentPagerAdapter;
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
 * Either constructor may build the fragment, but onAttach runs before onCreateView and replaces
 * activity with the attached context, so the views always use the host.
 */
@SuppressLint("ValidFragment")
public class FragmentAllSongList extends Fragment {
    private RadioButton btn_songs;
    private RadioButton btn_artists;
    private RadioButton btn_albums;
    private RadioButton btn_folders;
    private ViewPager viewpager;
    View view;
    Activity activity;
    /**
     * Gson needs this runtime type for ArrayList<SongData>, because a plain class literal loses
     * the element type; with it, the stored recent list parses back into SongData objects rather
     * than maps.
     */
    Type type = new TypeToken<ArrayList<SongData>>() {}.getType();

    private LinearLayout layout_play;
    private CircleImageView image_current_song;
    private TextView txt_currnt_song_name;
    private TextView txt_current_song_artist;
    private ImageView image_play;
    private ImageView image_next;
    public MusicPlayerService musicPlayerService;
    private ProgressBar song_progressbar;
    /**
     * Holds the time of the last recorded play click. It starts at construction, so a tap within
     * 500 ms of the fragment being created is ignored.
     */
    private long timeClickPause = System.currentTimeMillis();
    private long delta;
    private Gson gson = new Gson();
    private View mDecorView;


    public FragmentAllSongList(Activity activity) {
        this.activity = activity;

    }

    public FragmentAllSongList() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity; any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_song_list, container, false);

        // init must run before click, because click attaches listeners to the views that init
        // looks up.
        init();

        click();

        return view;
    }

    private void init() {


        btn_songs = view.findViewById(R.id.btn_songs);
        btn_artists = view.findViewById(R.id.btn_artists);
        btn_albums = view.findViewById(R.id.btn_albums);
        btn_folders = view.findViewById(R.id.btn_folders);
        viewpager = view.findViewById(R.id.viewpager);

        // Checks the Songs button to match page 0, which the pager shows first.
        btn_songs.toggle();

        SongFramentPagerAdapter songFramentPagerAdapter = new SongFramentPagerAdapter(getChildFragmentManager(),
                activity);
        viewpager.setAdapter(songFramentPagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // switching tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(3);

        layout_play = view.findViewById(R.id.layout_play);
        song_progressbar = view.findViewById(R.id.song_progressbar);
        // The bar runs from 0 to 100, and updateSeekBar applies event progress values directly on
        // that scale.
        song_progressbar.setMax(100);
        image_current_song = view.findViewById(R.id.image_current_song);
        txt_currnt_song_name = view.findViewById(R.id.txt_currnt_song_name);
        txt_current_song_artist = view.findViewById(R.id.txt_current_song_artist);
        image_play = view.findViewById(R.id.image_play);
        image_next = view.findViewById(R.id.image_next);

        // Until something has played, the button always shows play. After that it shows pause
        // while the player plays.
        if (!MyConstant.isPlayingFirst)
            image_play.setImageResource(R.drawable.play);
        else {
            if (new MusicPlayerService().isPlaying())
                image_play.setImageResource(R.drawable.pause);
            else
                image_play.setImageResource(R.drawable.play);
        }

        // With an empty playlist the lookup in updateSongInfor throws and is caught there, so the
        // bar keeps the texts and image from the layout.
        updateSongInfor();
    }

    private void click() {

        // The tab buttons map to pages 0 to 3 in the order songs, artists, albums, folders,
        // matching the indexes used in onPageScrolled.
        btn_songs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });
        btn_artists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        btn_albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(2);
            }
        });
        btn_folders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(3);
            }
        });

        // During a scroll, position is the leftmost visible page, so the checked button follows
        // that page. RadioButton.toggle only ever checks, so repeated callbacks for the same page
        // leave it checked.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0)
                    btn_songs.toggle();
                else if (position == 1)
                    btn_artists.toggle();
                else if (position == 2)
                    btn_albums.toggle();
                else if (position == 3)
                    btn_folders.toggle();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Tapping anywhere on the bar opens the full player screen.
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
                    // Taps are debounced. A tap less than 500 ms after the last recorded one only
                    // restarts the timer, so fast tapping is ignored until a 500 ms gap. Example:
                    // with the last tap at T, a tap at T+300 gives delta 300, is ignored, and sets
                    // the timer; a tap at T+700 then gives delta 400 and is ignored as well.
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);

                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();
                    } else {
                        // With no songs loaded, only a toast shows, but the timer below is still
                        // updated.
                        if (MyConstant.mListSongPlaylist.isEmpty())
                            ToastUtil.showToast(activity, "No Media");
                        else {

                            musicPlayerService = MusicPlayerService.getInstance();

                            // The first play of the session starts the playlist's first song,
                            // since positionInAlbum is reset to 0. Later taps go to
                            // clickPlayMusic, but only when the service already has a MediaPlayer.
                            if (!MyConstant.isPlayingFirst) {
                                MyConstant.isPlayingFirst = true;

                                MyConstant.positionInAlbum = 0;

                                musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(),
                                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(),
                                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(),
                                        MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId()
                                );
                            } else {
                                if (musicPlayerService.getMediaPlayer() != null) {

                                    MyConstant.isPlayingFirst = true;
                                    musicPlayerService.clickPlayMusic();
                                }
                            }
                        }
                        timeClickPause = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    // An exception from the service calls drops the tap before timeClickPause is
                    // updated, so the next tap is timed from the earlier recorded one.
                    e.printStackTrace();
                }
            }
        });

        image_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next both posts ACTION_NEXT for other subscribers and calls clickNextMusic on
                // the service singleton directly.
                EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));

                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();

            }
        });
    }

    /**
     * reset title boottom
     */
    private void resetData() {
        btn_songs.setSelected(false);
        btn_albums.setSelected(false);
        btn_artists.setSelected(false);
        btn_folders.setSelected(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // The isRegistered check stops repeated visibility changes from registering twice,
                // which EventBus rejects with EventBusException. Hiding the page does not
                // unregister it.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        } catch (EventBusException e) {
            e.printStackTrace();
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
     * With the default thread mode, this handler runs on whichever thread posted the event.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {

        switch (messageEvent.getMessage()) {

            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                MyConstant.isplay = false;


                break;

            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");


                image_play.setImageResource(R.drawable.play);
                MyConstant.isplay = true;


                break;

            case MyConstant.ACTION_UPDATE_SONG_INFO: {

                image_play.setImageResource(R.drawable.pause);

                updateSongInfor();

                // The current song is saved as JSON to be the last played one.
                SharedPreferencesUtil1.setLastPlay(activity, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));

                ArrayList<SongData> arrayList = new ArrayList<>();
                // The recent history is stored as a JSON list. An empty stored string means no
                // history yet, and the list then stays empty.
                if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals(""))
                    arrayList = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);

                if (arrayList.size() == 0) {
                    arrayList.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                } else {
                    // The duplicate check uses a probe that holds only the path. contains goes
                    // through SongData.equals, so a song already in history is skipped only if
                    // equals matches on path. New songs are appended at the end, oldest first.
                    SongData s = new SongData();
                    s.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    if (!arrayList.contains(s))
                        arrayList.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                }
                SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(arrayList));
            }
            break;

            case MyConstant.ACTION_UPDATE_TIME:

                updateSeekBar(messageEvent);

                break;

            default:
                break;
        }

    }

    public void updateSongInfor() {
        try {
            // Title, artist and art all come from the playlist at positionInAlbum. Both must be
            // set before an ACTION_UPDATE_SONG_INFO event, or the catch below leaves the views
            // unchanged.
            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());

            String artworkUri = "content://media/external/audio/albumart";
            String albumArtUri = artworkUri + "/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
            if (!activity.isFinishing()) {
                if (!activity.isFinishing()) {
                    Glide.with(activity).load(albumArtUri).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(image_current_song);
                    // The same art also loads into the static iv_blur view of PlaySongActivity.
                    // Any failure here is absorbed by the catch below.
                    Glide.with(activity).load(albumArtUri).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(PlaySongActivity.iv_blur);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSeekBar(MessageEvent messageEvent) {
        // The progress value is taken straight from the event, on the bar's 0 to 100 scale.
        song_progressbar.setProgress(messageEvent.getmProgress());
    }


}
