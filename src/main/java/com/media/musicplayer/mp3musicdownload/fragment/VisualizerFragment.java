/*
 * Shows the current song from MyConstant.mListSongPlaylist at MyConstant.positionInAlbum as a
 * spinning album-art disc inside a circular audio visualizer, and mirrors that art as a blurred
 * background in PlaySongActivity.iv_blur. It also cycles the play mode held in the static
 * MyConstant flags and toggles the song's favourite state, stored as a JSON list in
 * SharedPreferencesUtil1. A bottom-sheet menu offers ringtone, delete, details and share for the
 * song. init() wires everything once the view is inflated. Between onStart and onDestroy the
 * fragment is subscribed to EventBus, and song-info messages refresh the art and heart icon from
 * that same shared static state.
 */
package com.media.musicplayer.mp3musicdownload.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.media.musicplayer.mp3musicdownload.visualizer.CircleBarVisualizer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The one-argument constructor is what needs this lint suppression; onAttach overwrites the
 * activity it stores in any case.
 */
@SuppressLint("ValidFragment")
public class VisualizerFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; init() looks up every child view from it, so it must be
     * set before init() runs.
     */
    private View view;
    /**
     * Context for Glide, preferences, dialogs and the content resolver; set by the constructor and
     * again by onAttach.
     */
    private Activity activity;
    private RelativeLayout circle_layout;
    private CircleBarVisualizer circle_visualizer;
    private ImageView create_playlist, menu_image;
    private CircleImageView circle_imageview;
    /**
     * Player service singleton, fetched in init() for the audio session and again in initDelete
     * before skipping to the next track.
     */
    private MusicPlayerService musicPlayerService;
    private ImageView image_repeat;
    /**
     * Position in the play-mode cycle: 0, 1 and 2 mean the next tap selects shuffle, repeat and
     * all. init() sets it from the mode the icon shows.
     */
    private int count = 0;
    private ImageView image_fav;

    /**
     * One Gson and one TypeToken type serve both the favourites list and the recent list; the
     * captured ArrayList<SongData> type lets fromJson return a typed list rather than raw maps.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<SongData>>() {
    }.getType();
    /**
     * In-memory favourites, reloaded from preferences before each toggle and each song change,
     * then written back whole as JSON.
     */
    private ArrayList<SongData> allFileDatas = new ArrayList<>();
    /**
     * Mirrors the heart icon; init() and song-info events derive it from the stored list, and each
     * click flips it.
     */
    private boolean isFavorite = false;
    /**
     * Delete-confirmation sheet; both of its buttons in initDelete dismiss it through this field.
     */
    public BaseBottomDialog baseBottomDialog;
    /**
     * Options menu sheet; every option in initView dismisses it before acting.
     */
    private BaseBottomDialog baseBottomDialog1;

    private TextView add_to_playlist, set_as_ringtone, delete_song_file, song_detail, share;
    /**
     * Scratch list initDelete uses to rewrite the recent list and then the favourites list.
     */
    ArrayList<SongData> allFileDatas1 = new ArrayList<>();


    /**
     * No-argument constructor the system uses when re-creating the fragment; onAttach then
     * supplies the activity.
     */
    public VisualizerFragment() {

    }

    @SuppressLint("ValidFragment")
    public VisualizerFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise attaching throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_visualizer, container, false);
        init();
        return view;
    }

    private void init() {
        // From API 23 (M), writing Settings.System needs a user grant; while it is missing, the
        // system settings screen opens every time this view is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            }
        }
        circle_layout = view.findViewById(R.id.circle_layout);
        create_playlist = view.findViewById(R.id.create_playlist);
        menu_image = view.findViewById(R.id.menu_image);
        // The disc can only be sized after the container is measured, so this waits for the first
        // layout pass. Each side becomes the container's side divided by 1.58, so a 474 px wide
        // container gives a 300 px wide disc. The listener then removes itself so later layout
        // passes do not resize it again.
        circle_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = circle_imageview.getLayoutParams();
                params.width = (int) (circle_layout.getWidth() / 1.58);
                ViewGroup.LayoutParams params1 = circle_imageview.getLayoutParams();
                params1.height = (int) (circle_layout.getHeight() / 1.58);
                circle_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        circle_visualizer = view.findViewById(R.id.circle_visualizer);
        circle_imageview = view.findViewById(R.id.circle_imageview);

        // Bar colour for the visualizer, resolved through ContextCompat so it works on every API
        // level.
        circle_visualizer.setColor(ContextCompat.getColor(activity, R.color.below_text_color));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // These sizes are read before any layout pass has run, so they show the views as not yet
        // measured.
        Log.d("TAG", "init: " +
                circle_visualizer.getWidth() + "   " +
                circle_visualizer.getHeight() + "   \n" +
                circle_imageview.getWidth() + "   " +
                circle_imageview.getHeight());
        musicPlayerService = MusicPlayerService.getInstance();
        // Any exception while reaching the player is only printed, so the visualizer just stays
        // without a session rather than breaking the view.
        try {
            if (musicPlayerService.getMediaPlayer() != null) {
                Log.d("TAG", "init: " + MusicPlayerService.mMediaPlayer.getAudioSessionId());
                // Attaching to the player's audio session id makes the bars follow the sound
                // actually playing.
                circle_visualizer.setPlayer(musicPlayerService.getMediaPlayer().getAudioSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String uri = "content://media/external/audio/albumart/"
                    + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();

            // Glide refuses to start a load for a destroyed activity, so no request is made once
            // the activity is finishing.
            if (!activity.isFinishing()) {
                Glide.with(activity)
                        .load(uri)
                        .apply(new RequestOptions().placeholder(R.drawable.disk_player))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.e("TAG", "Error loading image", e);
                                // Returning false leaves Glide's normal failure handling in place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Sends a 24-intensity, asynchronously blurred copy of the art
                                // into the player screen's static background view. Returning false
                                // still lets Glide put the sharp drawable into circle_imageview.
                                BlurImage.with(activity).load(resource).intensity(24).Async(true).into(PlaySongActivity.iv_blur);
                                return false;
                            }
                        })
                        .into(circle_imageview);
            }
        } catch (Exception e) {
        }

        create_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size check keeps get() off an empty list; the song at the current
                    // position is handed to the shared playlist helper with the literal 0.
                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        dbFunctions.addsongtoplaylist(activity, getFragmentManager(), MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum), 0);
                    }
                } catch (Exception e) {
                }
            }
        });

        // Opens the options sheet; bindView passes the position current at the moment the sheet is
        // bound, and initView keeps that index.
        menu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog1 = BottomDialog.create(getFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View view1) {
                                initView(MyConstant.positionInAlbum, view1);
                            }
                        })
                        .setLayoutRes(R.layout.dialog_all_song_fragment)
                        .setDimAmount()
                        .setTag("BottomDialog")
                        .show();
            }
        });
        // A full turn about the view's own centre every 15 s with linear interpolation, so the
        // disc spins at a steady 24 degrees per second and never stops.
        final RotateAnimation wheelAnimation = new RotateAnimation(
                0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        wheelAnimation.setDuration(15000);
        wheelAnimation.setInterpolator(new LinearInterpolator());
        wheelAnimation.setRepeatCount(Animation.INFINITE);


        // The Handler is created on the main thread during onCreateView, so the spin starts on the
        // UI thread half a second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circle_imageview.startAnimation(wheelAnimation);
            }
        }, 500);

        image_repeat = view.findViewById(R.id.image_repeat);

        //by default set playall
        if (MyConstant.shuffle) {
            image_repeat.setImageResource(R.drawable.shuffle);
            count = 1;
        } else if (MyConstant.repeate) {
            image_repeat.setImageResource(R.drawable.repeat);
            count = 2;
        } else {
            image_repeat.setImageResource(R.drawable.all);
            count = 0;
        }

        image_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap makes exactly one of the three flags true and advances the cycle. From
                // "all" with count 0, a tap sets shuffle and count 1; from repeat with count 2, a
                // tap sets playall and count 0.
                if (count == 0) {
                    ++count;
                    MyConstant.shuffle = true;
                    MyConstant.repeate = false;
                    MyConstant.playall = false;
                    image_repeat.setImageResource(R.drawable.shuffle);

                } else if (count == 1) {
                    ++count;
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

        image_fav = view.findViewById(R.id.image_fav);

        image_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stored list is reread before each toggle so this edit starts from what
                    // preferences hold. An empty stored string keeps whatever list is already in
                    // memory.
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        allFileDatas = new ArrayList<>();
                        allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    if (isFavorite) {
                        isFavorite = false;
                        image_fav.setImageResource(R.drawable.favorite);

                        // The probe carries only the path, so contains and remove match according
                        // to how SongData compares itself.
                        SongData songData = new SongData();
                        songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());

                        if (allFileDatas.contains(songData)) {
                            allFileDatas.remove(songData);
                            ToastUtil.showToast(activity, "Remove");
                        }
                    } else {
                        isFavorite = true;
                        image_fav.setImageResource(R.drawable.favorite_fill);

                        // Adding to an empty list skips the path check and shows no toast;
                        // otherwise the song is added, with a toast, only when no entry matches
                        // its path.
                        if (allFileDatas.size() == 0) {
                            allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                        } else {
                            SongData songData = new SongData();
                            songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());

                            if (!allFileDatas.contains(songData)) {
                                allFileDatas.add(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum));
                                ToastUtil.showToast(activity, "Added");
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // This runs outside the try, so the list is written back even when the toggle
                // above threw partway through.
                SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas));

                Log.d("TAG", "onClick: " + allFileDatas.size());
            }
        });


        // Initial load of the favourites, used just below to choose the heart icon.
        if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
            allFileDatas = new ArrayList<>();
            allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
        }

        try {
            // With an empty playlist the heart keeps the icon from the layout and isFavorite stays
            // false.
            if (MyConstant.mListSongPlaylist.size() != 0) {
                SongData songData = new SongData();
                songData.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());

                if (allFileDatas.contains(songData)) {

                    image_fav.setImageResource(R.drawable.favorite_fill);

                    isFavorite = true;
                } else {
                    image_fav.setImageResource(R.drawable.favorite);
                    isFavorite = false;
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * pos is fixed when the sheet binds, so every option acts on that index even if
     * MyConstant.positionInAlbum changes while the sheet is open.
     */
    private void initView(final int pos, View view) {
        add_to_playlist = view.findViewById(R.id.add_to_playlist);
        set_as_ringtone = view.findViewById(R.id.set_as_ringtone);
        delete_song_file = view.findViewById(R.id.delete_song_file);
        song_detail = view.findViewById(R.id.song_detail);
        share = view.findViewById(R.id.share);

        add_to_playlist.setVisibility(View.GONE);

        add_to_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option closes the menu first, then guards against an empty playlist before
                // reading the song at pos.
                baseBottomDialog1.dismiss();
                try {

                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        dbFunctions.addsongtoplaylist(activity, getFragmentManager(), MyConstant.mListSongPlaylist.get(pos), 0);
                    }
                } catch (Exception e) {
                }
            }
        });

        set_as_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog1.dismiss();
                try {
                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        // The canWrite prompt in init() is the grant that writing system settings
                        // needs on API 23 and later.
                        dbFunctions.SetAsRingtone(activity, MyConstant.mListSongPlaylist.get(pos));
                    }
                } catch (Exception e) {
                }
            }
        });

        delete_song_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces the menu with a confirmation sheet; initDelete receives the same pos.
                baseBottomDialog1.dismiss();
                baseBottomDialog = BottomDialog.create(getFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View view1) {
                                initDelete(view1, pos);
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
                try {
                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        // Shows the song's details through the shared helper, again only when the
                        // playlist is not empty.
                        dbFunctions.showDialogOptions(activity, MyConstant.mListSongPlaylist.get(pos));
                    }
                } catch (Exception e) {
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog1.dismiss();
                try {
                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        // Only the file path is passed on for sharing.
                        dbFunctions.share(activity, MyConstant.mListSongPlaylist.get(pos).getPath());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Wires the confirmation sheet. Delete runs in a fixed order: it removes the file, strips the
     * song from the recent list, the favourites and the database, and only then drops it from the
     * playlist. Every earlier step still reads the song at pos, so the in-memory removal must come
     * last.
     */
    private void initDelete(View view, final int pos) {
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_delete = view.findViewById(R.id.btn_delete);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MyConstant.mListSongPlaylist.size() != 0) {
                        File file = new File(MyConstant.mListSongPlaylist.get(pos).getPath());
                        // The authority must equal the package name plus ".provider", as declared
                        // for the FileProvider, or getUriForFile throws and nothing is deleted.
                        Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        activity.getContentResolver().delete(outputFileUri, null, null);


                        // If nothing is stored, allFileDatas1 keeps its earlier contents before
                        // being written back as the recent list.
                        if (!SharedPreferencesUtil1.getRecentMusicData(activity).equals("")) {
                            allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getRecentMusicData(activity), type);
                        }
                        // Unlike the favourites toggle, this match uses the full song object
                        // rather than a path-only probe.
                        if (allFileDatas1.contains(MyConstant.mListSongPlaylist.get(pos))) {
                            allFileDatas1.remove(MyConstant.mListSongPlaylist.get(pos));
                        }
                        SharedPreferencesUtil1.setRecentMusicData(activity, gson.toJson(allFileDatas1));


                        // Reset so that, when no favourites are stored, the recent list just
                        // written is not saved as the favourites list.
                        allFileDatas1 = new ArrayList<>();
                        if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                            allFileDatas1 = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                        }
                        if (allFileDatas1.contains(MyConstant.mListSongPlaylist.get(pos))) {
                            allFileDatas1.remove(MyConstant.mListSongPlaylist.get(pos));
                        }
                        SharedPreferencesUtil1.setFavouriteData(activity, gson.toJson(allFileDatas1));

                        DBAdapter dbAdapter = new DBAdapter(activity);
                        dbAdapter.open();
                        dbAdapter.deleteFolderSong(MyConstant.mListSongPlaylist.get(pos).getPath());
                        dbAdapter.close();

                        // Removal is by object, so the list shifts and later indices each move
                        // down by one.
                        MyConstant.mListSongPlaylist.remove(MyConstant.mListSongPlaylist.get(pos));

                        // Subscribers are told about the skip, and the service is also asked
                        // directly to move playback to the next song.
                        EventBus.getDefault().post(new MessageEvent(MyConstant.ACTION_NEXT));
                        musicPlayerService = MusicPlayerService.getInstance();
                        musicPlayerService.clickNextMusic();

                        ToastUtil.showToast(activity, "Deleted");

                        // The sheet closes only when every step succeeded; after an exception it
                        // stays open.
                        baseBottomDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog.dismiss();
            }
        });

    }

    /**
     * Registration starts at onStart and lasts until onDestroy. The isRegistered guard matters
     * because onStart can run several times in that span, and EventBus throws on a second
     * register.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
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
        try {
            // The visualizer is released when the fragment is destroyed; failures, such as init()
            // never having run, are only printed.
            circle_visualizer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No threadMode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        // Only a song-info update changes the view. It reloads the disc art, the blurred
        // background and the heart for the new current song.
        switch (messageEvent.getMessage()) {
            // Time ticks arrive often and need no change here.
            case MyConstant.ACTION_UPDATE_TIME:
                break;
            case MyConstant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                break;
            case MyConstant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");

                break;
            case MyConstant.ACTION_UPDATE_SONG_INFO:
                try {
                    String uri = "content://media/external/audio/albumart/"
                            + MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getAlbumId();
                    // The heart follows the new song, from the stored favourites.
                    if (!SharedPreferencesUtil1.getFavouriteData(activity).equals("")) {
                        allFileDatas = gson.fromJson(SharedPreferencesUtil1.getFavouriteData(activity), type);
                    }
                    SongData current = new SongData();
                    current.setPath(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath());
                    // A path-only probe, so a stored favourite counts as a match for the current
                    // song in the same way as in the click handler.
                    isFavorite = allFileDatas.contains(current);
                    image_fav.setImageResource(isFavorite ? R.drawable.favorite_fill : R.drawable.favorite);
                    if (!activity.isFinishing()) {
                        Glide.with(activity)
                                .load(uri)
                                .apply(new RequestOptions().placeholder(R.drawable.disk_player))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Log.e("TAG", "Error loading image", e);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        BlurImage.with(activity).load(resource).intensity(24).Async(true).into(PlaySongActivity.iv_blur);
                                        return false;
                                    }
                                })
                                .into(circle_imageview);
                    }

                } catch (Exception e) {
                }

                break;
        }
    }


}
