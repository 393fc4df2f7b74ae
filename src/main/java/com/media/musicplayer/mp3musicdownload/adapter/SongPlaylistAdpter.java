/*
 * Lists playlists in a ListView, one row per SongData whose getAlbum is the playlist name and
 * getNumofSong its song count. The row menu opens a bottom dialog with a delete option. That opens
 * a second confirmation dialog, which deletes the playlist's songs from the DBAdapter database,
 * removes the row and shows a toast. The two dialogs are kept in fields so the nested listeners
 * can dismiss them.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BaseBottomDialog;
import com.media.musicplayer.mp3musicdownload.bottomdialog.BottomDialog;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.util.DBAdapter;
import com.media.musicplayer.mp3musicdownload.util.ToastUtil;

import java.util.ArrayList;

public class SongPlaylistAdpter extends ArrayAdapter<SongData> {

    DBAdapter dbAdapter;
    ArrayList<SongData> listOfSongs;
    Context context;
    LayoutInflater inflator;
    BaseBottomDialog baseBottomDialog;
    private BaseBottomDialog baseBottomDialog1;
    FragmentManager fragmentManager;

    public SongPlaylistAdpter(Context context, int textViewResourceId,
                              ArrayList<SongData> objects, FragmentManager fragmentManager) {
        super(context, textViewResourceId, objects);
        this.listOfSongs = objects;
        this.context = context;
        this.inflator = LayoutInflater.from(context);
        dbAdapter = new DBAdapter(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Replaces the list contents in place. The list is the one given to the ArrayAdapter
     * superclass, so the ListView sees the new items after notifyDataSetChanged, which runs even
     * if the copy throws.
     */
    public void addAll(ArrayList<SongData> mUserExsting) {
        try {
            listOfSongs.clear();
            listOfSongs.addAll(mUserExsting);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();

    }

    /**
     * Reassigned on every getView call. Listeners rely on the final locals captured at bind time,
     * not this field.
     */
    ViewHolder holder;

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {

        // A null view means a new row must be inflated and its holder stored as the tag. A
        // recycled row reuses the holder stored in its tag.
        if (vi == null) {
            vi = inflator.inflate(R.layout.row_playlist_fragment, parent, false);
            holder = new ViewHolder();
            holder.textPlayName = vi.findViewById(R.id.txt_ply_name);
            holder.textNoSong = vi.findViewById(R.id.txt_ply_no_song);
            holder.imageView = vi.findViewById(R.id.menu_image);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }
        final SongData detail = listOfSongs.get(pos);
        Log.e("playlistadapte",detail.getAlbum());
        // Final copy so the click listener below can capture the position.
        final int position = pos;
        Log.e("bnmjkkdfolkjuhh", listOfSongs.get(pos).getNumofSong());
        holder.textNoSong.setText(detail.getNumofSong() + " songs");
        holder.textPlayName.setText(detail.getAlbum());

        // Set on every bind so a recycled row opens the menu for the playlist it now shows, not
        // the one it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the dialog so initView can dismiss it. The layout is bound through
                // initView with this row's position and data.
                baseBottomDialog = BottomDialog.create(fragmentManager)
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                initView(v,position,detail);
                            }
                        })
                        .setLayoutRes(R.layout.dialog_playlist_delete)
                        .setDimAmount()
                        .setTag("BottomDialog")
                        .show();
            }
        });
        return vi;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textPlayName, textNoSong;
    }

    /**
     * Wires the delete entry of the menu dialog. The menu is dismissed before the confirmation
     * dialog is created and stored in baseBottomDialog1, so only one dialog is shown at a time.
     */
    private void initView(View v, int position, SongData detail) {
        TextView textDelete = v.findViewById(R.id.delete_song_file);
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog.dismiss();
                baseBottomDialog1 = BottomDialog.create(fragmentManager)
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                initDelete(v,position,detail);
                            }
                        })
                        .setLayoutRes(R.layout.dialog_delete)
                        .setDimAmount()
                        .setTag("BottomDialog")
                        .show();
            }
        });
    }

    /**
     * Wires the confirmation dialog. Delete removes every song stored under the playlist name
     * given by getAlbum, opening and closing the database around the call. Cancel only closes the
     * dialog.
     */
    private void initDelete(View v, int pos, SongData detail) {
        Button buttonCancel = v.findViewById(R.id.btn_cancel);
        Button buttonDelete = v.findViewById(R.id.btn_delete);

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBAdapter dbAdapter = new DBAdapter(context);
                dbAdapter.open();
                dbAdapter.deleteAllPlylistSong(detail.getAlbum());
                dbAdapter.close();
                // Removes the row by the position captured when the row was bound. This shared
                // list feeds the ArrayAdapter, so notifyDataSetChanged refreshes the ListView.
                listOfSongs.remove(pos);
                notifyDataSetChanged();
                baseBottomDialog1.dismiss();
                // Confirms the deletion to the user after the row is gone and the dialog is
                // closed.
                ToastUtil.showToast(context,"Deleted");
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomDialog1.dismiss();
            }
        });
    }

}
