/*
 * Hosts the main screen: a tabbed ViewPager of song lists and a mini player bar with the current
 * song, a progress bar, and play and next buttons. onCreate runs init only once storage, audio and
 * phone-state permissions are held, either at once or later from onRequestPermissionsResult. init
 * starts the player services, builds the tab views and wires the bar through click. Playback state
 * is shared through static MyConstant fields, chiefly mListSongPlaylist and the index
 * positionInAlbum, which onDestroy saves and init restores. Player events arrive over EventBus and
 * update the icon, labels, progress and a stored recent-songs list.
 */
package com.media.musicplayer.mp3musicdownload.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.adapter.SongFramentPagerAdapter;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.service.RestartServiceReceiver;
import com.media.musicplayer.mp3musicdownload.service.SupportService;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;
import com.media.musicplayer.mp3musicdownload.util.MessageEvent;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.NotificationUtils;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class NewMainActivity extends AppCompatActivity {
    /**
     * Request code for requestPermission and the repeat requests; onRequestPermissionsResult acts
     * only on results that carry it.
     */
    private final static int MY_PERMISSIONS_REQUEST_CODE = 1;
    ViewPager viewPager;
    /**
     * Icons and labels are read in parallel by tab index in init and in both tab listeners, so the
     * adapter must supply no more than six pages or the lookups go past the arrays.
     */
    int iconTab[] = {
            R.drawable.all_song,
            R.drawable.all_song,
            R.drawable.playlist,
            R.drawable.favorite_fill,
            R.drawable.recent,
            R.drawable.all_song,
    };
    String txtTab[] = {
            "Songs",
            "Recants",
            "Artists",
            "Albums",
            "Folder",
            "PlayList"
    };

    TabLayout tabLayout;
    /**
     * Position stored by the last tab selection or strip click; onTabUnselected restyles the tab
     * at this position, not the tab it is passed.
     */
    int selectPos;
    /**
     * Milliseconds between the current play tap and timeClickPause, used only for the debounce in
     * click.
     */
    private long delta;
    /**
     * Becomes true after the first direct repeat request, so a denial with no rationale pending is
     * retried only once.
     */
    private boolean askedAgain;
    private LinearLayout layout_play;
    private ProgressBar song_progressbar;
    private CircleImageView image_current_song;
    private TextView txt_currnt_song_name, txt_current_song_artist;
    private ImageView image_play, image_next;

    /**
     * Order matters: onRequestPermissionsResult reads grantResults[1], [2] and [3] as write
     * storage, record audio and phone state; entry 0, read storage, is requested but not tested
     * there.
     */
    String[] perms = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
    };

    public MusicPlayerService musicPlayerService;

    /**
     * Gson needs this TypeToken to rebuild the stored recent list as SongData objects; with a raw
     * ArrayList it would produce generic maps.
     */
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();

    /**
     * Starts at construction time, so a play tap within 500 ms of the activity being created is
     * also ignored.
     */
    private long timeClickPause = System.currentTimeMillis();

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        AdUtils.getInstance().createAd(this);

        viewPager = findViewById(R.id.viewPager);

        // Without all three permissions init waits for onRequestPermissionsResult, so until then
        // the tabs, mini player views and listeners are not set up.
        if (!checkPermission()) {
            requestPermission();
        } else {
            init();
        }
    }

    private void init() {

        // Restores the index that onDestroy saved, before anything below reads positionInAlbum.
        MyConstant.positionInAlbum = SharedPreferencesUtil1.getLastPosition(this);
        // An exception from notification set-up, service start or receiver registration is printed
        // and swallowed, so the views below are still built.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new NotificationUtils(this);
            }
            startService(new Intent(this, MusicPlayerService.class));
            startService(new Intent(this, SupportService.class));

            // The receiver gets broadcasts with the action "YouWillNeverKillMe"; a new one is
            // registered on each init call.
            RestartServiceReceiver receiver = new RestartServiceReceiver();
            IntentFilter mIntentFilter = new IntentFilter("YouWillNeverKillMe");
            registerReceiver(receiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new SongFramentPagerAdapter(getSupportFragmentManager(), this));
        tabLayout.setupWithViewPager(viewPager);

        layout_play = findViewById(R.id.layout_play);
        song_progressbar = findViewById(R.id.song_progressbar);
        // Progress values from ACTION_UPDATE_TIME events are read on this 0 to 100 scale.
        song_progressbar.setMax(100);
        image_current_song = findViewById(R.id.image_current_song);
        txt_currnt_song_name = findViewById(R.id.txt_currnt_song_name);
        txt_current_song_artist = findViewById(R.id.txt_current_song_artist);
        image_play = findViewById(R.id.image_play);
        image_next = findViewById(R.id.image_next);

        // Used here only to read the playing state for the first play or pause icon and
        // isPlayingFirst; the click handlers replace it with MusicPlayerService.getInstance().
        musicPlayerService = new MusicPlayerService();
        if (musicPlayerService.isPlaying()) {
            image_play.setImageResource(R.drawable.pause);
            MyConstant.isPlayingFirst = true;
        } else {
            image_play.setImageResource(R.drawable.play);
            MyConstant.isPlayingFirst = false;
        }

        // Each tab gets a custom view with text and icon from the arrays; only tab 0 starts white,
        // the rest keep the layout's own colours until first unselected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_tablayout, null);
            TextView tabTxt = view.findViewById(R.id.tabTxt);
            ImageView tabIcon = view.findViewById(R.id.tabIcon);
            tabTxt.setText(txtTab[i]);
            tabIcon.setImageDrawable(getResources().getDrawable(iconTab[i]));

            if (i == 0) {
                tabTxt.setTextColor(getResources().getColor(R.color.white));
                tabIcon.setColorFilter(getResources().getColor(R.color.white));
            }

            tabLayout.getTabAt(i).setCustomView(view);
        }

        // A click on the strip repeats the white styling for the selected tab and updates
        // selectPos.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPos = tabLayout.getSelectedTabPosition();

                View view1 = tabLayout.getTabAt(selectPos).getCustomView();

                TextView tabTxt = view1.findViewById(R.id.tabTxt);
                ImageView tabIcon = view1.findViewById(R.id.tabIcon);
                tabTxt.setText(txtTab[selectPos]);
                tabIcon.setImageDrawable(getResources().getDrawable(iconTab[selectPos]));

                tabTxt.setTextColor(getResources().getColor(R.color.white));
                tabIcon.setColorFilter(getResources().getColor(R.color.white));
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Records the new position so the next onTabUnselected call can find this tab
                    // again.
                    selectPos = tabLayout.getSelectedTabPosition();

                    View view = tabLayout.getTabAt(selectPos).getCustomView();

                    TextView tabTxt = view.findViewById(R.id.tabTxt);
                    ImageView tabIcon = view.findViewById(R.id.tabIcon);
                    tabTxt.setText(txtTab[selectPos]);
                    tabIcon.setImageDrawable(getResources().getDrawable(iconTab[selectPos]));

                    tabTxt.setTextColor(getResources().getColor(R.color.white));
                    tabIcon.setColorFilter(getResources().getColor(R.color.white));
                } catch (Exception ex) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Uses selectPos, still the position from the last selection, rather than tab;
                    // progress_color marks the tab as inactive.
                    View view = tabLayout.getTabAt(selectPos).getCustomView();

                    TextView tabTxt = view.findViewById(R.id.tabTxt);
                    ImageView tabIcon = view.findViewById(R.id.tabIcon);
                    tabTxt.setText(txtTab[selectPos]);
                    tabIcon.setImageDrawable(getResources().getDrawable(iconTab[selectPos]));

                    tabTxt.setTextColor(getResources().getColor(R.color.progress_color));
                    tabIcon.setColorFilter(getResources().getColor(R.color.progress_color));
                } catch (Exception ex) {

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        click();
    }

    /**
     * Wires the mini player bar: the bar opens PlaySongActivity, play starts or toggles playback,
     * next skips, then the first label refresh is scheduled. An exception while wiring is
     * swallowed and leaves the later listeners unset.
     */
    private void click() {
        try {
            layout_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty shared playlist shows a toast instead of opening the player screen.
                    if (MyConstant.mListSongPlaylist.isEmpty()) {
                        ToastUtil.showToast(NewMainActivity.this, "No Media");
                    } else {
                        Intent intent = new Intent(NewMainActivity.this, PlaySongActivity.class);
                        startActivity(intent);
                    }
                }
            });

            image_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Example: last stamp 1000 ms, a tap at 1300 gives delta 300 and is
                        // ignored while the stamp moves to 1300; a tap at 1900 gives 600 and goes
                        // through. Since ignored taps also move the stamp, taps every 300 ms stay
                        // ignored.
                        delta = System.currentTimeMillis() - timeClickPause;

                        Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                        // Ignore clicks that follow the previous one within 500 ms
                        if (delta < 500) {
                            timeClickPause = System.currentTimeMillis();
                            return;
                        }

                        if (MyConstant.mListSongPlaylist.isEmpty()) {
                            ToastUtil.showToast(NewMainActivity.this, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // With no earlier start and index 0, item 0 is started from scratch
                            // with its path, title, artist and album id; any other tap goes to
                            // clickPlayMusic, and only when the service already holds a media
                            // player.
                            if (!MyConstant.isPlayingFirst && MyConstant.positionInAlbum == 0) {
                                MyConstant.isPlayingFirst = true;
                                MyConstant.positionInAlbum = 0;
                                musicPlayerService.playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                            } else if (musicPlayerService.getMediaPlayer() != null) {
                                MyConstant.isPlayingFirst = true;
                                musicPlayerService.clickPlayMusic();
                            }
                        }
                        // Stamps the handled tap so the next one is measured from here.
                        timeClickPause = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            image_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next both posts ACTION_NEXT on EventBus and calls clickNextMusic on the
                    // service singleton.
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));

                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickNextMusic();

                }
            });
            updateSongInfor();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The isRegistered check avoids a second register call, which EventBus rejects with
            // EventBusException, when onStart runs again after onStop.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Saves the current index so the next init can restore it through getLastPosition.
            SharedPreferencesUtil1.setLastPosition(this, MyConstant.positionInAlbum);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles messages posted by the player; only four actions are handled, and any other message
     * passes through the switch with no effect.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                // isplay tracks the icon: false after ACTION_PAUSE, true after ACTION_PLAY.
                MyConstant.isplay = false;
                break;
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                MyConstant.isplay = true;
                break;
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                // A new song means playback is running, so the icon switches to pause before the
                // labels refresh.
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();
                // Stores the current song as JSON as the last-played entry.
                SharedPreferencesUtil1.setLastPlay(this, gson.toJson(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum)));
                ArrayList<SongData> arrayList = new ArrayList<>();
                // Example: an empty stored string leaves a fresh list, the current song is added
                // and one entry is saved; a stored list of two songs gains the current song as a
                // third unless contains finds a match.
                if (!SharedPreferencesUtil1.getRecentMusicData(this).equals("")) {
                    arrayList = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(this), type);
                }
                if (arrayList.size() == 0) {
                    arrayList.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                } else {
                    // The probe carries only the path, so whether a repeat is caught depends on
                    // how SongData.equals treats an object holding just a path; stored entries are
                    // never refreshed.
                    SongData songData = new SongData();
                    songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    if (!arrayList.contains(songData)) {
                        arrayList.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                    }
                }
                SharedPreferencesUtil1.setRecentMusicData(this, gson.toJson(arrayList));
                break;
            case MyConstant.ACTION_UPDATE_TIME:
                updateSeekBar(messageEvent);
                break;
        }
    }


    /**
     * Refreshes the bar's title, artist and album art from the entry at positionInAlbum, after a
     * delay on a Handler of the calling thread.
     */
    public void updateSongInfor() {
        try {
            int delay = 0;
            // A size is never negative, so this test always passes and the delay is always 2000
            // ms.
            if (MyConstant.mListSongPlaylist.size() >= 0) {
                delay = 2000;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty list leaves labels and image untouched; an index outside the
                        // list throws and the inner catch swallows it.
                        if (MyConstant.mListSongPlaylist.size() != 0) {
                            txt_currnt_song_name.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
                            txt_current_song_artist.setText(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
                            // Album art comes from the media store's album art content URI with
                            // the song's album id appended; disk_player shows while loading or if
                            // nothing loads.
                            String albumArt = "content://media/external/audio/albumart/" + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
                            // Skips the load once the activity is finishing, so Glide is not bound
                            // to a closing activity.
                            if (!isFinishing()) {
                                Glide.with(NewMainActivity.this).load(albumArt).apply(new RequestOptions().placeholder(R.drawable.disk_player)).into(image_current_song);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bar to the event's progress; with the max of 100 set in init, a value of 45 fills
     * 45 percent.
     */
    public void updateSeekBar(MessageEvent messageEvent) {
        song_progressbar.setProgress(messageEvent.getmProgress());
    }

    /**
     * Returns true only when the package manager gives a launch intent, so an installed package
     * with no launchable activity counts as absent.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        return true;
    }

    /**
     * Queues a download of url to img_purchase/<id>.jpg on external storage unless that file
     * exists; DownloadManager runs it in the system, so the method returns before it finishes, and
     * any exception is swallowed.
     */
    public void downloadImage(String url, String id) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/img_purchase/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // This exists check is what stops a repeat download for the same id.
            File imageFile = new File(dir + "/" + id + ".jpg");
            if (imageFile.exists()) {
            } else {
                DownloadManager downloadManager = (DownloadManager)
                        getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new
                        DownloadManager.Request(uri);
                // Allowed over mobile data and Wi-Fi but not while roaming; the title and
                // description shown by the system name the file.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI)
                        .setAllowedOverRoaming(false).setTitle(id + ".jpg")
                        .setDescription("Downloading " + id + ".jpg")
                        .setDestinationInExternalPublicDir("/img_purchase/", id +
                                ".jpg");
                // getSystemService can return null, in which case nothing is queued.
                if (downloadManager != null) {
                    downloadManager.enqueue(request);
                }
                File m0 = new File(dir + id + ".jpg");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tests write storage, record audio and phone state; all three must be granted for onCreate to
     * call init directly.
     */
    private boolean checkPermission() {
        int permissionWriteStorage = ContextCompat.
                checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecordAudio = ContextCompat.
                checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO);
        int permissionPhone = ContextCompat.
                checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE);

        return permissionWriteStorage == PackageManager.PERMISSION_GRANTED &&
                permissionRecordAudio == PackageManager.PERMISSION_GRANTED &&
                permissionPhone == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, perms,
                MY_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array, delivered when the request is interrupted, is ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE && grantResults.length > 0) {
            boolean writeStorageAccepted = grantResults[1] ==
                    PackageManager.PERMISSION_GRANTED;
            boolean recordAudioAccepted = grantResults[2] ==
                    PackageManager.PERMISSION_GRANTED;
            boolean readPhoneAccepted = grantResults[3] ==
                    PackageManager.PERMISSION_GRANTED;
            // On success init runs here, the set-up onCreate skipped while permissions were
            // missing.
            if (writeStorageAccepted && recordAudioAccepted && readPhoneAccepted) {
                Snackbar.make(viewPager, "Permission Granted, Now you can access data and camera.",
                        Snackbar.LENGTH_SHORT).show();
                init();
            } else {
                Snackbar.make(viewPager, "Permission Denied, You cannot access data and camera.", Snackbar.LENGTH_SHORT).show();
                // Per-permission rationale and the activity's own requestPermissions exist only
                // from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The explanation dialog appears only when rationale is wanted for all three
                    // permissions. Otherwise the request is repeated at once, but only once while
                    // none wants rationale: the system denies one refused for good at once.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) &&
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        showMessageOKCancel("You need to allow access to all the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(perms,
                                                MY_PERMISSIONS_REQUEST_CODE);
                                    }
                                });
                    } else if (!askedAgain || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ||
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        askedAgain = true;
                        requestPermissions(perms, MY_PERMISSIONS_REQUEST_CODE);
                    }
                }
            }
        }
    }

    /**
     * Shows a two-button dialog: OK runs the given listener, Cancel finishes the activity, so
     * refusing closes the screen.
     */
    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(NewMainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}
