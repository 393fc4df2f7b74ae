/*
 * Runs music playback as an Android media browser service around one shared MediaPlayer, with
 * equalizer, reverb, bass and virtualizer effects, a media session and a custom
 * play/pause/next/previous notification. Playback requests come from notification broadcasts,
 * session transport controls, audio-focus changes, headset unplugging and phone call state, and
 * most of them end in clickPlayMusic, clickNextMusic, clickPreMusic or playSong. Track choice
 * works on the shared playlist and index held in MyConstant, which playSong, the completion
 * handler and the skip methods read and advance. playSong prepares asynchronously: onPrepared
 * starts playback and a 100 ms progress loop that posts time updates over EventBus, and a delayed
 * transport play call activates the session and the foreground notification. Toggle pauses and
 * next/previous skips fade the volume on background AsyncTasks before the player call runs on the
 * main thread.
 */
package com.media.musicplayer.mp3musicdownload.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.util.FileUtil;
import com.media.musicplayer.mp3musicdownload.util.ImusicQueryFromMediaStore;
import com.media.musicplayer.mp3musicdownload.util.MessageEvent;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.NotificationUtils;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.util.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements every MediaPlayer listener and the audio-focus listener itself; createMedia registers
 * it on the player, and successfullyRetrievedAudioFocus passes it as the focus listener.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    /**
     * Set to the running service in onCreate and returned by getInstance, so it is null until the
     * service has been created.
     */
    public static MusicPlayerService mPlayListControlService;
    /**
     * Static player used by every method here and by the effects created on its audio session in
     * createMedia; clickPlayMusic replaces it with a new player if its toggle throws.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * The four effects are bound to the player's audio session when they are created; onDestroy
     * releases each one and sets it to null.
     */
    public static PresetReverb mReverb;
    public static Equalizer mEqualizer;
    public static BassBoost mBassbooter;
    public static Virtualizer mVirtualizer;
    /**
     * Fetched by showNotification and set back to null when the notification is closed or the
     * service is destroyed, so it is null between those points.
     */
    public static NotificationManager notificationmanager;
    public static String TAG = MusicPlayerService.class.getSimpleName();

    /**
     * Runs the 100 ms progress loop and the one-second resume after a transient focus loss;
     * playSong and onDestroy remove the progress task from it.
     */
    private static Handler mHandler = new Handler();
    /**
     * Set by the close-notification action so that the delayed onPause that follows does not call
     * startForeground again; onPause clears it afterwards.
     */
    public boolean clickCloseNotifi = false;
    public SharedPreferencesUtil1 sharedPreferencesUtil1;
    /**
     * Small and expanded notification layouts, rebuilt by each showNotification call and updated
     * in place when the play state changes.
     */
    static RemoteViews views, bigViews;
    /**
     * Foreground notification built by showNotification on Jelly Bean and later; it is null until
     * the first song has been shown.
     */
    Notification status;
    NotificationCompat.Builder status1;
    SharedPreferencesUtil sPre;
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * True after a transient focus loss paused playback; a later focus gain resumes playback only
     * while it is set.
     */
    private boolean isAudioLostTransient;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    public Runnable mUpdateTimeTask = new UpdateTimeTask();
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver();
    /**
     * 1 means no unplug is pending; HeadsetReceiver sets it to 0 on a connected-to-disconnected
     * change, and every broadcast that arrives while it is 0 pauses playback.
     */
    private int headsetSwitch = 1;
    /**
     * Set while focus is ducked, so a later gain only restores the volume instead of toggling
     * playback.
     */
    private boolean isNewNotifySound = false;
    /**
     * Marks that the call listener paused playback, so that only this pause is undone when the
     * call ends.
     */
    private boolean isPausedInCall = false;
    /**
     * Counts consecutive tracks whose data source could not be opened; it is reset as soon as one
     * opens.
     */
    private int missingInRow = 0;

    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCallback();

    /**
     * The instance is published first, then the player and effects are built, then the session,
     * and the receivers are registered last; only EventBus failures are caught here.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        sPre = new SharedPreferencesUtil();

        mPlayListControlService = this;
        createMedia();
        initMediaSession();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // ACTION_HEADSET_PLUG is a sticky broadcast, so HeadsetReceiver gets the current
            // headset state right after it is registered.
            registerReceiver(headsetReceiver,
                    new IntentFilter(Intent.ACTION_HEADSET_PLUG));

            // These are the actions fired by the notification buttons built in showNotification;
            // ControllPlayerReceiver dispatches on them.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MyConstant.ACTION_CLOSE_NOTIFICATION);
            intentFilter.addAction(MyConstant.ACTION_PRE);
            intentFilter.addAction(MyConstant.ACTION_PLAY);
            intentFilter.addAction(MyConstant.ACTION_PAUSE);
            intentFilter.addAction(MyConstant.ACTION_NEXT);
            intentFilter.addAction(MyConstant.ACTION_CLICK_NOTIFICATION);
            registerReceiver(ControllPlayerReceiver, intentFilter);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both cases are empty, but the method still makes this class a subscriber, which EventBus
     * requires for the register call in onCreate to succeed.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        String eventAction = messageEvent.getMessage();
        switch (eventAction) {
            case MyConstant.ACTION_START_CHANGE_SEEKBAR:
                break;
            case MyConstant.ACTION_STOP_CHANGE_SEEKBAR:
                break;
        }
    }

    /**
     * Stops the progress loop, releases the session and the four effects, removes the notification
     * and detaches the call and broadcast listeners. It can run more than once, because
     * onTaskRemoved calls it directly; unregisterReceiver throws for a receiver that is no longer
     * registered, and the empty catch absorbs that.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
        }
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }
        if (mBassbooter != null) {
            mBassbooter.release();
            mBassbooter = null;
        }
        if (mVirtualizer != null) {
            mVirtualizer.release();
            mVirtualizer = null;
        }
        // stopForeground(true) also removes the notification shown by startForeground; older
        // versions posted it with notify, so there it is cancelled by id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMediaPlayer.pause();
            stopForeground(true);
        } else {
            closeNotification();
        }
        notificationmanager = null;
        // -1 leaves the shared playlist without a current track.
        MyConstant.positionInAlbum = -1;
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
            }
            if (ControllPlayerReceiver != null) {
                unregisterReceiver(ControllPlayerReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    }

    /**
     * Returning null from this override means no client can bind to the service, media browsers
     * included; it is driven only through start intents, broadcasts and the media session.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Calls onDestroy directly when the app's task is removed, so playback, effects and the
     * notification are torn down at that point.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Runs on every start command, so the call-state listener is replaced each time the service
     * is started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Detaching the previous listener first keeps a single listener registered, so one call
        // does not pause or resume playback twice.
        try {
            this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (this.phoneStateListener != null) {
                this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            this.phoneStateListener = new CallStateListener();
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart(intent, startId);
        // Asks the system to recreate the service after it is killed, without promising that
        // onStartCommand is delivered again.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Each call starts another self-repeating chain, so callers remove mUpdateTimeTask first, as
     * playSong does, to keep a single update every 100 ms.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Posts ACTION_UPDATE_TIME with the formatted position and its percentage of the duration,
     * then schedules itself again; it keeps running until it is removed from mHandler.
     */
    class UpdateTimeTask implements Runnable {

        @Override
        public void run() {
            // Stays 0 when the position can't be read, so the event then reports the start of the
            // track.
            long currentDuration = 0;
            try {
                currentDuration = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_UPDATE_TIME,
                        Utilities.milliSecondsToTimer(currentDuration), Utilities.getProgressPercentage(currentDuration, mMediaPlayer.getDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    }

    /**
     * Builds a fresh player with this service as every listener, creates equalizer, bass boost,
     * virtualizer and reverb on its audio session at priority 0, then applies the saved effect
     * settings. Any failure is swallowed, which can leave the later effects unconfigured.
     */
    public void createMedia() {
        try {
            Log.d(TAG, "createMedia");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());
            mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
            // Created before the static preference getters below are read.
            this.sharedPreferencesUtil1 = new SharedPreferencesUtil1(getApplicationContext());
            mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
            try {
                // Only the exact string "1" enables the effects; every branch inside this block
                // returns, so the disable block below runs only when the switch is off.
                if (SharedPreferencesUtil1.getturnON_OFEQUALIZER().equals("1")) {
                    mEqualizer.setEnabled(true);
                    mReverb.setEnabled(true);
                    mBassbooter.setEnabled(true);
                    mVirtualizer.setEnabled(true);
                    // A stored value that does not parse throws NumberFormatException, a subclass
                    // of IllegalArgumentException, which lands in the e2 catch with the remaining
                    // settings left unapplied.
                    mReverb.setPreset((short) Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()));
                    // Stored progress is scaled by 18/1000 with integer division; for example 500
                    // gives 500 * 18 = 9000, and 9000 / 1000 = 9.
                    mBassbooter.setStrength((short) ((Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressBassBooster()) * 18) / 1000));
                    mVirtualizer.setStrength((short) ((Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressVirtualize()) * 18) / 1000));
                    // Bass boost is attached as the auxiliary effect at full send level; the other
                    // effects act through the session they were created on.
                    mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                    mMediaPlayer.setAuxEffectSendLevel(1.0f);
                    // Remaps the stored reverb index to a preset, overriding the direct setPreset
                    // call above; for example stored 2 is written back as "2" and selects preset
                    // 3, 0 keeps preset 0, and values outside 0 to 6 fall through to the final
                    // return.
                    if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 0) {
                        mReverb.setPreset((short) 0);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 1) {
                        SharedPreferencesUtil1.setnumberPresetReverb("1");
                        mReverb.setPreset((short) 5);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 2) {
                        SharedPreferencesUtil1.setnumberPresetReverb("2");
                        mReverb.setPreset((short) 3);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 3) {
                        SharedPreferencesUtil1.setnumberPresetReverb("3");
                        mReverb.setPreset((short) 4);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 4) {
                        SharedPreferencesUtil1.setnumberPresetReverb("4");
                        mReverb.setPreset((short) 2);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 5) {
                        SharedPreferencesUtil1.setnumberPresetReverb("5");
                        mReverb.setPreset((short) 1);
                        return;
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()) == 6) {
                        SharedPreferencesUtil1.setnumberPresetReverb("6");
                        mReverb.setPreset((short) 6);
                        return;
                    } else {
                        return;
                    }
                }
                mEqualizer.setEnabled(false);
                mReverb.setEnabled(false);
                mBassbooter.setEnabled(false);
                mVirtualizer.setEnabled(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (UnsupportedOperationException e3) {
                e3.printStackTrace();
            }
        } catch (Exception e4) {
        }
    }

    /**
     * Picks the next index in the shared playlist and plays it only while
     * MyConstant.isPlayingFirst is set. Shuffle picks any index, possibly the same one; repeat
     * clears itself and keeps the index, so the finished track plays once more; otherwise the
     * index advances. The last track wraps to 0 whatever the modes: with 5 tracks, index 2 becomes
     * 3 and index 4 becomes 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (MyConstant.positionInAlbum < MyConstant.mListSongPlaylist.size() - 1) {
            if (MyConstant.shuffle) {
                MyConstant.positionInAlbum = new Random().nextInt(MyConstant.mListSongPlaylist.size());
            } else if (MyConstant.repeate) {
                MyConstant.repeate = false;
            } else {
                MyConstant.positionInAlbum++;
            }
        } else {
            MyConstant.positionInAlbum = 0;
        }

        try {
            // With an empty playlist the index becomes 0 and the get throws, which the catch
            // absorbs.
            if (MyConstant.isPlayingFirst) {
                playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached after prepareAsync in playSong; starts the player at its current volume and restarts
     * the progress loop that playSong removed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        updateProgressBar();
    }

    /**
     * Any loss while playing goes through clickPlayMusic, which pauses, and a duck drops the
     * volume to 30 percent. Only AUDIOFOCUS_GAIN leaves the switch by break, so only a gain clears
     * the duck flag and restores full volume; the other cases return first.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    isAudioLostTransient = true;
                }
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                isNewNotifySound = true;
                return;

            case AudioManager.AUDIOFOCUS_GAIN:
                // After a transient loss, playback resumes one second later through
                // clickPlayMusic; the flag is cleared only when the player was not already
                // playing.
                if (isAudioLostTransient) {
                    if (!mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickPlayMusic();
                            }
                        }, 1000);
                        isAudioLostTransient = false;
                    }
                } else if (isNewNotifySound) {
                } else {
                    // Any other gain while playing toggles through clickPlayMusic, which pauses.
                    if (mMediaPlayer.isPlaying()) {
                        clickPlayMusic();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                return;
            default:
                return;
        }

        isNewNotifySound = false;
        mMediaPlayer.setVolume(1.0f, 1.0f);
    }

    /**
     * Requests permanent music-stream focus with this service as listener; only an immediate grant
     * counts, so onPlay does nothing when focus is refused or delayed.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);


        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Pauses at once without a fade and tells subscribers, then one second later routes a pause
     * through the session so its state and the notification icons follow.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PAUSE));
        new Handler().postDelayed(new PauseRunnable(), 1000);
    }

    @SuppressLint("WrongConstant")
    private void initMediaSession() {
        // Creates the session with MediaButtonReceiver as its media-button target and this
        // service's callback handling buttons and transport controls; setSessionToken then
        // publishes the session through this browser service.
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "VolumeBoosterMusicService", mediaButtonReceiver, null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);

        mMediaSessionCompat.setMediaButtonReceiver(
                PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
        setSessionToken(mMediaSessionCompat.getSessionToken());

    }

    /**
     * Sends pause through the session controller, so MediaSessionCallback.onPause updates the
     * session state and the notification.
     */
    class PauseRunnable implements Runnable {

        @Override
        public void run() {
            mMediaSessionCompat.getController().getTransportControls().pause();
        }
    }

    /**
     * Transport callbacks of the session, reached from PlayRunnable, PauseRunnable and the delayed
     * runnables in clickPlayMusic and the receivers.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {
        final static String TAG = "MediaSession";

        /**
         * Nothing happens unless focus is granted. The session becomes active and reports playing,
         * and the player is faded in only if it is idle, since clickPlayMusic may already have
         * started it. status comes from showNotification, so startForeground needs a song to have
         * gone through playSong first; failures are swallowed.
         */
        @Override
        public void onPlay() {
            super.onPlay();
            try {
                if (successfullyRetrievedAudioFocus()) {

                    mMediaSessionCompat.setActive(true);
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    if (!mMediaPlayer.isPlaying()) {
                        playMedia(false);
                        EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PLAY));
                        Log.e(TAG, "ACTION_PAUSE: ");
                    }
                    Log.e(TAG, "onPlay: ");
                    if (views != null) {
                        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    }
                    if (bigViews != null) {
                        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // 500 is the foreground notification id and 10000 the id used with notify;
                        // reusing an id updates the notification already shown instead of adding
                        // another.
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(10000, status1.build());
                    }
                }

            } catch (Exception e) {

            }
        }

        /**
         * Reports paused, fades out only if the player is still playing, switches both play
         * buttons to the play icon and shows the notification again unless the close action set
         * clickCloseNotifi. The flag is cleared right after, so it suppresses only this one
         * re-show.
         */
        @Override
        public void onPause() {
            super.onPause();
            try {
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);

                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PAUSE));
                    Log.e(TAG, "ACTION_PLAY: ");
                }
                Log.e(TAG, "onPause: ");
                // Unlike onPlay, the layouts are not null-checked here; before the first
                // notification they are null, and the rest of the try block is skipped.
                views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                Log.d("Player Service", "Pause");
                if (!clickCloseNotifi) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(10000, status1.build());
                    }
                }
                clickCloseNotifi = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Player Service", "Play");
        }


        /**
         * The skip buttons reuse the fading next and previous logic.
         */
        @Override
        public void onSkipToNext() {
            clickNextMusic();
        }

        @Override
        public void onSkipToPrevious() {
            clickPreMusic();
        }

        /**
         * Stopping the session stops the whole service.
         */
        @Override
        public void onStop() {
            super.onStop();
            stopSelf();
        }
    }

    /**
     * Delayed play through the session, so onPlay can request focus and activate the session after
     * playSong has started preparing.
     */
    class PlayRunnable implements Runnable {

        @Override
        public void run() {
            mMediaSessionCompat.getController().getTransportControls().play();
        }
    }

    /**
     * Fades out first; the actual pause runs in FadeOutTask.onPostExecute on the main thread, so
     * isPlaying stays true for roughly 300 ms after this returns.
     */
    public void pauseMedia() {
        if (mMediaPlayer.isPlaying()) {
            new FadeOutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    class FadeOutTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Steps the volume down from 1.0 by 0.1 with 30 ms sleeps, about ten steps; the volume
            // stays low until FadeInTask or the skip methods raise it again.
            for (float i = 1.0f; i > 0f; i -= 0.1f) {
                mMediaPlayer.setVolume(i, i);
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mMediaPlayer.pause();
        }
    }

    /**
     * Starts only an idle player; playFromStart also restarts the progress loop, which every
     * caller shown here leaves off by passing false.
     */
    private void playMedia(boolean playFromStart) {
        if (!mMediaPlayer.isPlaying()) {
            new FadeInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (playFromStart) {
                updateProgressBar();
            }
        }
    }

    /**
     * Starts the player on the calling thread before the ramp, then raises the volume from 0 in
     * steps of 0.1 every 30 ms in the background.
     */
    class FadeInTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMediaPlayer.start();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (float i = 0f; i < 1f; i += 0.1f) {
                mMediaPlayer.setVolume(i, i);

                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Returns false whenever the player's isPlaying throws, instead of passing the exception on.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }

    }

    //    Function play song
    public void playSong(String path, String title, String artist, long album_id) {
        // Stops the progress loop and resets the player so a new source can be set; onPrepared
        // restarts the loop once the new track is ready. The notification is rebuilt before the
        // source is opened, so it shows the new title even when the file fails to open.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.reset();
        try {

            EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_UPDATE_SONG_INFO));
            showNotification(MusicPlayerService.this, title, artist, album_id);
            try {
                // Success here resets the missing-track count. prepareAsync returns at once and
                // onPrepared starts playback, while PlayRunnable one second later activates the
                // session through onPlay. Metadata is read from the shared playlist index, so it
                // matches this track only when the caller set MyConstant.positionInAlbum first.
                mMediaPlayer.setDataSource(path);
                missingInRow = 0;
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                initMediaSessionMetadata();
                new Handler().postDelayed(new PlayRunnable(), 1000);

            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(), "mp3 not found");
                e.printStackTrace();
                // Skips on until every track of the playlist has been found missing in a row.
                if (++missingInRow < MyConstant.mListSongPlaylist.size()) {
                    clickNextMusic();
                }
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (SecurityException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
                ToastUtil.showToast(MusicPlayerService.this, "Can not play this Song");
                clickNextMusic();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void initMediaSessionMetadata() {

        MetadataTask metadataTask = new MetadataTask();
        metadataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Builds the session metadata on a background thread, where the album art is decoded from a
     * content URI. The size check guards the upper bound only; a negative index throws and the
     * empty catch leaves the previous metadata in place. Track number and track count are both set
     * to the playlist size.
     */
    class MetadataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                if (MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > MyConstant.positionInAlbum) {
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

                    // The same album art is loaded three times, once for each art key.
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Long.valueOf(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId())), null));
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Long.valueOf(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId())), null));
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Long.valueOf(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId())), null));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbum());
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, MyConstant.mListSongPlaylist.size());
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, MyConstant.mListSongPlaylist.size());


                    mMediaSessionCompat.setMetadata(builder.build());
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Publishes the state with an unknown position and speed 0, plus the fixed set of actions from
     * getAvailablePlayerLockScreenActions.
     */
    @SuppressLint("WrongConstant")
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());
        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * Bitmask of play, pause, play/pause and skip to next or previous; stop and seek are not
     * offered.
     */
    private long getAvailablePlayerLockScreenActions() {
        return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
    }

    /**
     * Returning false leaves info events unhandled.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, so a failed track moves
     * on by the same rules as a finished one.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    public void onSeekComplete(MediaPlayer mp) {

    }


    /**
     * Toggles playback. Pausing fades out, tells subscribers and, one second later, routes pause
     * through the session; onPause then only syncs state and notification if the fade has
     * finished. Playing fades in, and the delayed session play triggers onPlay, which requests
     * focus. Both branches switch the notification icon and show the notification again with
     * startForeground.
     */
    public void clickPlayMusic() {
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PAUSE));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);

                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(10000, status1.build());
                    }
                    Log.d("Player Service", "Pause");
                }
                return;
            } else if (mMediaPlayer != null) {
                playMedia(false);
                EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PLAY));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMediaSessionCompat.getController().getTransportControls().play();
                    }
                }, 1000);

                try {
                    if (views != null) {
                        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    }
                    if (bigViews != null) {
                        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    }
                } catch (Exception e) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startForeground(500, status);
                } else {
                    notificationmanager.notify(10000, status1.build());
                }
                Log.d("Player Service", "Play");
                return;
            } else {
                return;
            }
        } catch (Exception e2) {
            // When anything above throws, the player is replaced by a new one on which only the
            // completion listener and stream type are set.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            e2.printStackTrace();
        }
    }

    /**
     * Fades out in the background, then on the main thread advances the index with the same rules
     * as onCompletion and plays that track at full volume. With 4 tracks, index 1 goes to 2 and
     * index 3 wraps to 0; with repeat on, the index stays and repeat turns off. Volume 1 is set
     * right after playSong, while the new track is still preparing.
     */
    public void clickNextMusic() {
        Log.v("btnNext", "btnNext");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (float i = 1.0f; i > 0f; i -= 0.1f) {
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (MyConstant.positionInAlbum < MyConstant.mListSongPlaylist.size() - 1) {
                    if (MyConstant.shuffle) {
                        MyConstant.positionInAlbum = new Random().nextInt(MyConstant.mListSongPlaylist.size());
                    } else if (MyConstant.repeate) {
                        MyConstant.repeate = false;
                    } else {
                        MyConstant.positionInAlbum++;
                    }
                } else {
                    MyConstant.positionInAlbum = 0;
                }

                try {
                    if (MyConstant.mListSongPlaylist != null && MyConstant.mListSongPlaylist.size() > MyConstant.positionInAlbum) {
                        playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                        mMediaPlayer.setVolume(1, 1);
                    }
                } catch (Exception e2) {
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works like clickNextMusic but steps backwards. Index 0 wraps to the last track before
     * shuffle or repeat are checked, so with 4 tracks index 0 becomes 3 and index 2 becomes 1. It
     * expects a non-empty playlist.
     */
    public void clickPreMusic() {
        Log.d("btnPrevious", "btnPrevious");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (float i = 1.0f; i > 0f; i -= 0.1f) {
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Log.d(TAG, "onPostExecute: " + MyConstant.positionInAlbum + "      " + MyConstant.mListSongPlaylist.size());
                if (MyConstant.positionInAlbum > 0) {
                    if (MyConstant.shuffle) {
                        MyConstant.positionInAlbum = new Random().nextInt(MyConstant.mListSongPlaylist.size());
                    } else if (MyConstant.repeate) {
                        MyConstant.repeate = false;
                    } else {
                        MyConstant.positionInAlbum--;
                    }
                } else {
                    MyConstant.positionInAlbum = MyConstant.mListSongPlaylist.size() - 1;
                }
                playSong(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getTitle(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getArtist(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId());
                mMediaPlayer.setVolume(1, 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds both notification layouts for the given track and wires their buttons to broadcasts
     * handled by ControllPlayerReceiver. On Jelly Bean and later it only stores the notification
     * in status, and the next startForeground call in onPlay or clickPlayMusic shows it. Older
     * versions post it straight away with id 10000.
     */
    @SuppressLint("WrongConstant")
    private void showNotification(Context contexts, String title, String artist, long album) {
        views = new RemoteViews(getPackageName(), R.layout.notification_music_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_music_bar_big);

        Intent activityIntent = new Intent(contexts, NewMainActivity.class);

        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // All four broadcasts share request code 100 but differ by action, so each keeps its own
        // PendingIntent instead of replacing another.
        PendingIntent pendingIntent = PendingIntent.getActivity(contexts, 100, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        PendingIntent contentPrev = PendingIntent.getBroadcast(contexts, 100, new Intent(MyConstant.ACTION_PRE), 0);
        PendingIntent contentPlay = PendingIntent.getBroadcast(contexts, 100, new Intent(MyConstant.ACTION_PLAY), 0);
        PendingIntent contentNext = PendingIntent.getBroadcast(contexts, 100, new Intent(MyConstant.ACTION_NEXT), 0);
        PendingIntent contentStop = PendingIntent.getBroadcast(contexts, 100, new Intent(MyConstant.ACTION_CLOSE_NOTIFICATION), 0);


        views.setOnClickPendingIntent(R.id.layout_notification, pendingIntent);
        bigViews.setOnClickPendingIntent(R.id.layout_notification, pendingIntent);
        views.setOnClickPendingIntent(R.id.status_bar_play, contentPlay);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, contentPlay);
        views.setOnClickPendingIntent(R.id.status_bar_next, contentNext);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, contentNext);
        // Only the expanded layout gets a previous button.
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, contentPrev);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, contentStop);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, contentStop);
        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);

        // An artist of exactly "<unknown>" shows the bundled image; any other value uses the
        // album-art URI built from the album id, without checking that art exists.
        if (artist.equals("<unknown>")) {
            views.setImageViewResource(R.id.status_bar_icon, R.drawable.all_song);
            bigViews.setImageViewResource(R.id.status_bar_album_art, R.drawable.all_song);
        } else {
            views.setImageViewUri(R.id.status_bar_icon, Uri.parse("content://media/external/audio/albumart/" + album));
            bigViews.setImageViewUri(R.id.status_bar_album_art, Uri.parse("content://media/external/audio/albumart/" + album));
        }

        views.setTextViewText(R.id.status_bar_track_name, title);
        bigViews.setTextViewText(R.id.status_bar_track_name, title);
        views.setTextViewText(R.id.status_bar_artist_name, artist);
        bigViews.setTextViewText(R.id.status_bar_artist_name, artist);
        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later need a channel id on the builder; the content views, flags
                // and icon are then set directly on the built Notification.
                status = new Notification.Builder(contexts, NotificationUtils.ANDROID_CHANNEL_ID).build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                status = new Notification.Builder(contexts).build();
            }
            this.status.contentView = views;
            status.bigContentView = bigViews;
            // Replaces all flags with auto-cancel alone, and the defaults below keep only the
            // lights.
            status.flags = Notification.FLAG_AUTO_CANCEL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                status.icon = R.drawable.icon_noti;
            } else {
                status.icon = R.drawable.app_icon;
            }
            status.defaults = 0;
            status.defaults |= Notification.DEFAULT_LIGHTS;
            return;
        }
        // Pre-Jelly Bean path, reached only when the version check above fails; this notification
        // is posted at once.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(contexts).setTicker("iMusic").setAutoCancel(true).setContent(views);

        notificationmanager.notify(10000, mBuilder.build());
    }

    /**
     * Cancels the notification posted with id 10000 and pauses without a fade; a null manager or a
     * player state error is ignored.
     */
    public void closeNotification() {
        try {
            notificationmanager.cancel(10000);
            Log.e("Close", "Pause");
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Handles the notification buttons. Play toggles, next and previous skip with fades, and close
     * pauses, tells subscribers, sets clickCloseNotifi and removes the notification. The session
     * pause arrives one second later, and the flag stops onPause from bringing the notification
     * back; notificationmanager stays null until the next showNotification.
     */
    public BroadcastReceiver ControllPlayerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(MyConstant.ACTION_PLAY)) {
                    clickPlayMusic();
                    Log.e("Playcontrol", "play/pause");
                } else if (intent.getAction().equals(MyConstant.ACTION_NEXT)) {
                    clickNextMusic();
                } else if (intent.getAction().equals(MyConstant.ACTION_PRE)) {
                    clickPreMusic();
                    Log.e("Playcontrol", "pre");
                } else if (intent.getAction().equals(MyConstant.ACTION_CLOSE_NOTIFICATION)) {
                    Log.e("Close", "Pause");
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_PAUSE));

                    clickCloseNotifi = true;

                    new Handler().postDelayed(new PauseTransportRunnable(), 1000);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stopForeground(true);
                    } else {
                        closeNotification();
                    }
                    notificationmanager = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        class PauseTransportRunnable implements Runnable {

            @Override
            public void run() {
                mMediaSessionCompat.getController().getTransportControls().pause();
            }
        }

    };

    /**
     * Tracks the plug state in headsetConnected, starting as disconnected, so the sticky broadcast
     * at registration with state 0 changes nothing and headsetSwitch stays 1. Only a plug followed
     * by an unplug sets it to 0; from then on every broadcast without a state change, such as
     * another 0, pauses again until a plug event sets it back to 1.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }

            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
                case (1):
                    break;
            }
        }
    }

    /**
     * Ringing or an active call fades out a playing track and remembers that; returning to idle
     * fades back in only if this listener did the pausing. The resume calls playMedia directly,
     * without posting an event or touching the session.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mMediaPlayer != null && isPausedInCall) {
                        isPausedInCall = false;
                        playMedia(false);
                        return;
                    }
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mMediaPlayer.isPlaying()) {
                        pauseMedia();
                        isPausedInCall = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
