package com.media.musicplayer.mp3musicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.FolderSongActivity;
import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentFavourite;
import com.media.musicplayer.mp3musicdownload.fragment.Playlist_Fragment;
import com.media.musicplayer.mp3musicdownload.fragment.RecantsFragment;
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

    /** The texts of the given view id in each row a RecyclerView shows. */
    public static ArrayList<String> rows(RecyclerView list, int textId) {
        ArrayList<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
