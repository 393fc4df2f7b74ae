package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAllSong;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentFavourite;
import com.media.musicplayer.mp3musicdownload.fragment.Playlist_Fragment;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MyCallReceiver;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.AdUtils;
import com.media.musicplayer.mp3musicdownload.util.ImusicQueryFromMediaStore;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;
import com.media.musicplayer.mp3musicdownload.util.dbFunctions;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

/**
 * Does the device's part under Robolectric: songs in external storage, the media store stand-in,
 * granted permissions, a fresh process's static state, and the services the app starts.
 */
public final class Host {
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE"};

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a silent 8 kHz mono 8-bit WAV of the given length at Music/artist/album/title.wav. */
    public static File song(String artist, String album, String title, int millis) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + artist + "/" + album + "/" + title + ".wav");
        file.getParentFile().mkdirs();
        int data = millis * 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        le(out, 36 + data, 4);
        out.write("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes());
        le(out, data, 4);
        for (int i = 0; i < data; i++) {
            out.write(128);
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            out.writeTo(f);
        }
        return file;
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** Copies a folder of songs into external storage. */
    public static void copySongs(File from) throws IOException {
        File to = Environment.getExternalStorageDirectory();
        for (File f : Files.walk(from.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
            File target = new File(to, from.toPath().relativize(f.toPath()).toString());
            target.getParentFile().mkdirs();
            Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Resets what a new process would start with, registers the media store filled from external
     * storage, tells the player each song's length and grants the app's permissions.
     */
    public static void device() throws Exception {
        freshProcess();
        SessionRouting.Session.reset();
        // The manifest's FileProvider was made before the reset, from the last test's cached roots.
        Robolectric.buildContentProvider(FileProvider.class).create(app().getPackageManager()
                .resolveContentProvider(app().getPackageName() + ".provider", PackageManager.GET_META_DATA));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(c.getColumnIndex("_data"))),
                    new ShadowMediaPlayer.MediaInfo(c.getInt(c.getColumnIndex("duration")), 0));
        }
        c.close();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // AsyncTask work runs in the caller, so its results arrive in order through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Classes whose static fields carry state that a new process would not have. */
    private static final Class<?>[] STATEFUL = {MyConstant.class, MusicPlayerService.class,
            ImusicQueryFromMediaStore.class, SharedPreferencesUtil1.class, dbFunctions.class, AdUtils.class,
            FolderSongActivity.class, PlaySongActivity.class, RecantsFragment.class, FragmentFavourite.class,
            Playlist_Fragment.class, FragmentAlbums.class, FragmentArtist.class, MyCallReceiver.class,
            ToastUtil.class, EventBus.class, FileProvider.class};

    private static void freshProcess() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field f : type.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.getType() == Handler.class || f.getName().equals("TAG")) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                if (f.getType().isPrimitive()) {
                    f.set(null, f.getType() == boolean.class ? (Object) false : (Object) 0);
                } else {
                    f.set(null, value instanceof Collection || value instanceof Map ? value.getClass().newInstance() : null);
                }
            }
        }
        MyConstant.playall = true;
        MyConstant.Play_name = "";
    }

    /** Launches the launcher activity, creates the services it started and runs posted work. */
    public static NewMainActivity start() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        startServices();
        idle();
        return activity;
    }

    /** Creates and starts each service the app asked for, as the system would. */
    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        idle();
    }

    /** Measures the view and lays it out on a 1080x1920 screen. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The texts of the given view id in each row a RecyclerView shows. */
    public static ArrayList<String> rows(RecyclerView list, int textId) {
        layout(list);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    /** The row of a RecyclerView whose view of the given id shows the text. */
    public static View row(RecyclerView list, int textId, String text) {
        int i = rows(list, textId).indexOf(text);
        assertTrue(text, i >= 0);
        return list.getChildAt(i);
    }

    /** Lays a RecyclerView out, taps its row at the index and runs posted work. */
    public static void tap(RecyclerView list, int index) {
        layout(list);
        list.getChildAt(index).performClick();
        idle();
    }

    /** Taps the menu button of the song row that shows the title. */
    public static void menu(RecyclerView list, String title) {
        row(list, R.id.txt_song_name, title).findViewById(R.id.menu_image).performClick();
    }

    /** The text of the TextView with the given id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the given id in the activity. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The resource id of the drawable an ImageView shows. */
    public static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The activity's fragment of the given type. */
    public static Fragment fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    /** The view of the activity's fragment of the given type. */
    public static View view(FragmentActivity a, Class<? extends Fragment> type) {
        return fragment(a, type).getView();
    }

    /** Selects the main screen's tab at the index and returns the view of its fragment of the given type. */
    public static View tab(NewMainActivity main, int index, Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index);
        idle();
        return view(main, type);
    }

    /** Selects the Songs tab and returns its list. */
    public static RecyclerView songs(NewMainActivity main) {
        return tab(main, 0, FragmentAllSong.class).findViewById(R.id.all_song_recyclerview);
    }

    /** The main screen's own mini player: the first child of the ViewPager's parent. */
    public static View mini(NewMainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.viewPager).getParent()).getChildAt(0);
    }

    /** Runs posted work and returns the view of the open BottomDialog sheet. */
    public static View sheet(FragmentActivity a) {
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView();
    }

    /** Taps the view of the given id in the open BottomDialog sheet and runs posted work. */
    public static void sheet(FragmentActivity a, int id) {
        sheet(a).findViewById(id).performClick();
        idle();
    }

    /** The next intent the activity started for an activity of the given type, skipping others. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Builds and sets up the activity of the given type that the activity started. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** Starts the app, plays the Songs tab's first row and opens the player screen from the mini player. */
    public static PlaySongActivity openPlayer() {
        NewMainActivity main = start();
        tap(songs(main), 0);
        pass(1000);
        mini(main).performClick();
        PlaySongActivity player = started(main, PlaySongActivity.class);
        // Robolectric plays the disc's rotation, started 500 ms after the page is built, by moving
        // the clock on by its 15 s; let that pass before anything is timed.
        pass(600);
        return player;
    }

    /** The data source the service's player has. */
    public static DataSource playing() {
        return shadowOf(MusicPlayerService.mMediaPlayer).getDataSource();
    }

    /** The index of the song the service's player has among the given ones, or -1. */
    public static int playing(File[] songs) {
        for (int i = 0; i < songs.length; i++) {
            if (DataSource.toDataSource(songs[i].getPath()).equals(playing())) {
                return i;
            }
        }
        return -1;
    }

    /** The paths of the Gson song list saved under the key in the default SharedPreferences. */
    public static List<String> saved(String key) {
        List<SongData> songs = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app()).getString(key, "[]"),
                new TypeToken<ArrayList<SongData>>() {
                }.getType());
        List<String> paths = new ArrayList<>();
        for (SongData s : songs) {
            paths.add(s.getPath());
        }
        return paths;
    }

    /** The first column of each row a query on the app's database returns. */
    public static List<String> query(String sql, String... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("Music_Player", 0, null);
        Cursor c = db.rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        return values;
    }
}
