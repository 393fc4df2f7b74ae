/*
 * Static helpers behind the song menus: a full-screen song detail dialog, MediaStore deletion and
 * ringtone assignment, sharing through a FileProvider, and adding a track, album, artist or folder
 * to a stored playlist. Playlist choice starts in addsongtoplaylist, which fills a bottom sheet
 * with one row per stored playlist plus a create row. addLayout wires each row, and the create row
 * opens CreatePlaylist and then registers a Callback. The static callback and MyConstant.Play_name
 * are shared state: the save button writes the name and fires the callback, which reads that name
 * to add the songs.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BaseBottomDialog;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BottomDialog;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class dbFunctions {
    /**
     * Sheet last shown by addsongtoplaylist; row taps in addLayout close it through this field.
     */
    public static BaseBottomDialog baseBottomDialog;
    /**
     * Read by the save button in CreatePlaylist; addLayout sets it through the constructor right
     * after opening that dialog, which is still before any tap on save.
     */
    public static Callback callback;
    /**
     * Rows for the bottom sheet; the album field of each entry carries the playlist name shown on
     * its row.
     */
    public static ArrayList<SongData> playlist = new ArrayList<>();

    /**
     * Constructing an instance only replaces the static callback; the instance itself holds no
     * state.
     */
    public dbFunctions(Callback callback) {
        dbFunctions.callback = callback;
    }

    /**
     * Fills the song detail layout from the SongData and from the file on disk, then shows it with
     * its window resized to the display's pixel size.
     */
    public static void showDialogOptions(Activity context, SongData song) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AboutDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.songdetail, null);

        TextView txt_title = dialogView.findViewById(R.id.text);
        TextView txt_album = dialogView.findViewById(R.id.path);
        TextView txt_artis = dialogView.findViewById(R.id.width);
        TextView txt_duration = dialogView.findViewById(R.id.height);
        TextView txt_size = dialogView.findViewById(R.id.mimetype);
        TextView txt_path = dialogView.findViewById(R.id.date);

        final LinearLayout dialog_layout = dialogView.findViewById(R.id.dialog_layout);
        final CircleImageView im_song_image = dialogView.findViewById(R.id.song_image);
        // Art comes from the MediaStore album-art URI for the song's album id. Glide is skipped
        // once the activity is finishing, and any failure is swallowed so the dialog still opens.
        try {
            String uri = "content://media/external/audio/albumart/" + song.getAlbumId();
            if (!context.isFinishing()) {
                Glide.with(context).load(uri).apply(new RequestOptions()
                        .placeholder(R.drawable.disk_player))
                        .into(im_song_image);
            }
        } catch (Exception e) {

        }

        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        // Concatenating with an empty string turns a null getter result into the text "null"
        // instead of throwing.
        txt_title.setText("" + song.getTitle());
        txt_album.setText("" + song.getAlbum());
        txt_artis.setText("" + song.getArtist());
        // Utilities.milliSecondsToTimer formats the duration, and " min" is appended to it.
        txt_duration.setText((Utilities.milliSecondsToTimer(song.getDuration())) + " min");
        File file = new File(song.getPath());
        // When the file is missing, the size view keeps whatever text the layout gives it.
        if (file.exists()) {
            double bytes = file.length();
            double kilobytes = (bytes / 1024);
            double megabytes = (kilobytes / 1024);
            // Example: 2,621,440 bytes gives 2560 KB, which is at least 1024, so the text is "2.5
            // MB". 512,000 bytes gives 500 KB and the text " 500 KB" with a leading space. The
            // pattern keeps at most two decimals.
            if (kilobytes >= 1024.0) {
                txt_size.setText(new DecimalFormat("##.##").format(megabytes) + " MB");
            } else {
                txt_size.setText(" " + new DecimalFormat("##.##").format(kilobytes) + " KB");
            }
        }
        txt_path.setText("" + song.getPath());

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // A null background removes the default dialog frame, so the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(null);
        // Stretch the dialog over the whole screen
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The factor 1.0f keeps the full pixel count; for example, 1080 stays 1080.
        layoutParams.width = (int) (width * 1.0f);
        layoutParams.height = (int) (height * 1.0f);
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Removes the external MediaStore audio row whose id is appended to the content URI. Any
     * exception is printed and ignored.
     */
    public static void deleteSongFromMediaStore(Context context, long id) {

        try {
            Uri localUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

            ContentResolver mResolver = context.getContentResolver();
            mResolver.delete(localUri, null, null);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }


    /**
     * Reloads the stored playlists, then shows a bottom sheet whose rows are built in bindView
     * once the sheet's view exists. type selects the helper that addLayout calls: 0
     * addTracksToPlaylist, 1 addArtistToPlaylist, 2 addAlbumToPlaylist, 3 addFolderPlaylist.
     */
    public static void addsongtoplaylist(final Activity context, FragmentManager fragmentManager
            , final SongData songData, final int type) {
        playlist.clear();
        // The field is replaced by the list from the database, and bindView reads the field when
        // it runs.
        playlist = UtilFunctions.getDatabaseData(context);

        baseBottomDialog = BottomDialog.create(fragmentManager)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {

                        LinearLayout linearLayout2 = v.findViewById(R.id.lyt_playlist);
                        for (int i = 0; i < playlist.size(); i++) {
                            addLayout(context, linearLayout2, playlist.get(i).getAlbum(), songData, type);
                        }
                        // The create row always comes last, after one row per stored playlist;
                        // with no playlists it is the only row.
                        addLayout(context, linearLayout2, "Create new Playlist", songData, type);
                    }
                })
                .setLayoutRes(R.layout.create_playlist)
                .setDimAmount()
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Inflates one playlist-name row into the sheet's container and wires its tap. The row text
     * decides between adding to that playlist and creating a new one.
     */
    private static void addLayout(final Activity activity, LinearLayout linearLayout, String name, final SongData songData,
                                  final int type) {
        View v1 = LayoutInflater.from(activity).inflate(R.layout.item_playlist_name, linearLayout, false);

        final TextView txt_playlist_name = v1.findViewById(R.id.txt_playlist_name);
        txt_playlist_name.setText("" + name);
        txt_playlist_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet closes before anything else runs, so the create dialog or the result
                // toast shows on its own.
                if (baseBottomDialog != null) {
                    baseBottomDialog.dismiss();
                }
                String playlistName = txt_playlist_name.getText().toString();
                // A stored playlist whose name equals this text in any letter case also takes this
                // branch.
                if (playlistName.equalsIgnoreCase("Create new Playlist")) {

                    // CreatePlaylist returns as soon as its dialog is shown. The callback below is
                    // therefore registered before the user can press save, and save then calls it.
                    CreatePlaylist(activity);
                    // Runs once the new playlist has been saved in the dialog
                    Callback callback = new Callback() {
                        @Override
                        public void Refresh() {
                            // MyConstant.Play_name holds the name that the save button has just
                            // stored, so the items go into the new playlist.
                            if (type == 0) {

                                UtilFunctions.addTracksToPlaylist(activity, songData.getComposer(), MyConstant.Play_name, songData);

                            } else if (type == 2) {
                                UtilFunctions.addAlbumToPlaylist(activity, songData.getAlbum(), MyConstant.Play_name);

                            } else if (type == 1) {
                                UtilFunctions.addArtistToPlaylist(activity, songData.getAlbum(), MyConstant.Play_name);
                            } else if (type == 3) {
                                addFolderPlaylist(activity, songData.getAlbum(), MyConstant.Play_name);

                            }
                        }
                    };
                    new dbFunctions(callback);
                } else {
                    // An existing row adds straight into the playlist named by its text; a type
                    // outside 0 to 3 adds nothing.
                    if (type == 0) {
                        UtilFunctions.addTracksToPlaylist(activity, songData.getComposer(), playlistName, songData);
                    } else if (type == 2) {
                        UtilFunctions.addAlbumToPlaylist(activity, songData.getAlbum(), playlistName);
                    } else if (type == 1) {
                        UtilFunctions.addArtistToPlaylist(activity, songData.getAlbum(), playlistName);
                    } else if (type == 3) {
                        addFolderPlaylist(activity, songData.getAlbum(), playlistName);
                    }
                }
            }
        });

        linearLayout.addView(v1);
    }


    /**
     * Shows a dialog to enter a name; the database work happens later, when save is tapped. From
     * API 23 the builder uses a themed context wrapper, and on older versions it uses the activity
     * directly.
     */
    public static String CreatePlaylist(final Activity context) {

        AlertDialog.Builder builder;

        final DBAdapter localDBAdapter = new DBAdapter(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_layout, null);
        final EditText edt = dialogView.findViewById(R.id.edt_playlist_name);
        Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);
        Button btn_save = dialogView.findViewById(R.id.btn_save);
        builder.setView(dialogView);
        final String[] titles = new String[1];
        final AlertDialog alert = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strValue = edt.getText().toString();
                // matches("") is true only for an empty field, so a name made of spaces passes and
                // is stored as typed. An empty field keeps the dialog open and shows an error.
                if (strValue.matches("")) {
                    edt.setError("Enter Playlylist name");
                    return;
                } else {

                    localDBAdapter.open();
                    // A cursor with any row means the name already exists. The insert and the
                    // callback are then skipped and a toast is shown, but the dialog still closes.
                    Cursor localCursor = localDBAdapter.getPlaylist_name(strValue);
                    if (localCursor.getCount() > 0) {
                        Toast.makeText(context, "Already created", Toast.LENGTH_LONG).show();
                        localDBAdapter.close();
                    } else {
                        localDBAdapter.insertPlaylisname(strValue);
                        localDBAdapter.close();
                        // The name must be stored before Refresh runs, because the callback reads
                        // MyConstant.Play_name. A callback must already be set when save is
                        // pressed.
                        MyConstant.Play_name = strValue;
                        callback.Refresh();

                    }
                    localCursor.close();
                }
                alert.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        return titles[0];
    }

    /**
     * Acts only once write-settings permission is held and the path is a regular file; otherwise
     * it does nothing. The file's MediaStore row gets IS_RINGTONE through an update if a row
     * exists, or through an insert if not. The resulting content URI becomes the default ringtone.
     */
    public static void SetAsRingtone(Context context, SongData data) {
        if (CheckRingtonePErmission(context)) {
            File newSoundFile = new File(data.getPath());
            if (newSoundFile.isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, data.getTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                String id = getIdFromContentUri(context, newSoundFile.getAbsolutePath());
                Uri newUri;
                // A null id means no MediaStore row has this DATA path, so the URI comes from the
                // insert instead.
                if (id == null) {
                    Uri mediaContentUri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
                    newUri = context.getContentResolver().insert(mediaContentUri, values);
                } else {
                    context.getContentResolver().update(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            values, MediaStore.MediaColumns._ID + " = ?",
                            new String[]{id});
                    newUri = Uri.parse(String
                            .format("content://media/external/audio/media/%1$s", id));
                }
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                ToastUtil.showToast(context, "Set Ringtone");

            }
        }
    }

    /**
     * Before API 23 no runtime grant exists for system settings, so the result is true. From API
     * 23 the result is canWrite. When that is false, the method opens the system screen for this
     * package and returns false, so the caller must run again after the grant.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start that screen.
     */
    public static boolean CheckRingtonePErmission(Context context) {
        boolean flg = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                flg = true;
            } else {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        } else {
            flg = true;
        }
        return flg;
    }

    /**
     * Looks up the external audio row whose DATA column equals the path and returns its _ID as
     * text. It returns null for a null path, no match, a null cursor or any exception.
     */
    public static String getIdFromContentUri(Context context, String filePath) {
        String result = null;
        if (filePath != null) {
            try {
                Cursor rs = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID},
                        MediaStore.Audio.Media.DATA + " = ?", new String[]{filePath}, null);
                if (rs != null && rs.moveToFirst()) {
                    result = rs.getString(rs.getColumnIndex(MediaStore.Audio.Media._ID));
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * FileProvider.getUriForFile needs an authority that matches a provider declared for this
     * package, and a file under that provider's configured paths; otherwise it throws
     * IllegalArgumentException, which propagates from here. The text extra carries a store link
     * built from the package name.
     */
    public static void share(Context context, String path) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        File file = new File(path);
        sendIntent.setType("audio/*");
        Uri myUri = FileProvider.getUriForFile(context, "com.media.musicplayer.mp3musicdownload.provider", file);
        sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download  From PlayStore  http://play.google.com/store/apps/details?id=" + context.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(sendIntent, "Share Audio Clip"));

    }

    /**
     * Opens the database before the prompt and relies on the dialog to close it: "yes" closes it
     * after a toast, and the cancel listener closes it otherwise.
     */
    public static void deleteAllPlaylistItem(final Context context) {
        final DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(" Delete ");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "Delete", Toast.LENGTH_SHORT).show();
                dbAdapter.close();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // No and dismissing both cancel the dialog.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dbAdapter.close();
            }
        });
        alertDialog.create().show();
    }

    /**
     * The single hook that the save button in CreatePlaylist runs after a new playlist name is
     * inserted.
     */
    public static interface Callback {
        void Refresh();
    }

    /**
     * Copies each song that the database lists for the folder into the named playlist, skipping
     * songs whose path is already in it, then shows one toast for the whole batch. Cursor columns
     * 0 to 8 are passed to insertPlaylistSong in order, with the playlist name in place of column
     * 5.
     */
    public static void addFolderPlaylist(Context activity, String folderName, String playlistname) {
        DBAdapter dbAdapter = new DBAdapter(activity);
        dbAdapter.open();
        ArrayList<SongData> songDataArrayList = new ArrayList<>();
        boolean flag = false;
        Cursor cursor = dbAdapter.getFolderSongData(folderName);
        // An empty folder cursor fails moveToFirst, so nothing is inserted and no toast appears.
        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    SongData songData = new SongData();
                    songData.setTitle(cursor.getString(1));
                    songData.setArtist(cursor.getString(3));
                    songData.setAlbum(cursor.getString(4));
                    // Column 7 must hold a numeric string; otherwise Long.parseLong throws
                    // NumberFormatException.
                    songData.setAlbumId(Long.parseLong(cursor.getString(7)));
                    songData.setPath(cursor.getString(6));
                    Cursor ccr = dbAdapter.getPlaylistSongDATA(songData.getPath(), playlistname);
                    // The duplicate check is by path within this playlist, and the probe cursor is
                    // closed on both branches.
                    if (ccr.getCount() > 0) {
                        ccr.close();
                    } else {
                        ccr.close();
                        dbAdapter.insertPlaylistSong(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                cursor.getString(4), playlistname, cursor.getString(6), cursor.getString(7), cursor.getString(8));
                        flag = true;
                    }
                    songDataArrayList.add(songData);
                } while (cursor.moveToNext());
                // flag stays false only when every song was already present. For example, three
                // songs that are all in the playlist give "already Inserted", while a single new
                // insert gives the "added into" message.
                if (!flag) {
                    Toast.makeText(activity, "already Inserted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, folderName + " added into " + playlistname, Toast.LENGTH_LONG).show();
                }
            }
        }
        cursor.close();

        dbAdapter.close();
    }
}
