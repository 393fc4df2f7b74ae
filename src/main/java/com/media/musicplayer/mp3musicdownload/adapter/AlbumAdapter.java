/*
 * Binds a list of SongData entries to grid cells that show album art, the album name and a song
 * count, and builds a first-letter index for fast scrolling. Each cell's count and artwork come
 * from FragmentAlbums.stringArrayListHashMap, looked up by the entry's album name; the first song
 * in that list supplies the album id for the MediaStore album-art content URI. Taps on a cell and
 * on its menu icon pass the adapter position to the CommucationListSong given to the constructor.
 * getSections fills mSectionPositions and getPositionForSection reads it, so the index has to be
 * built before positions are requested.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.fragment.FragmentAlbums;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> implements SectionIndexer, Comparable {

    /**
     * Replaced in the constructor by the caller's list, which is held by reference, so later
     * changes the caller makes to that list show up here after a notify.
     */
    private ArrayList<SongData> albumList = new ArrayList<>();
    private Activity context;
    /**
     * Entry i is the adapter position of the first album whose name starts the i-th section
     * returned by getSections.
     */
    private ArrayList<Integer> mSectionPositions;
    CommucationListSong myInterface;


    @Override
    public Object[] getSections() {

        List<String> sections = new ArrayList<String>();
        // Lists of ten or fewer albums produce an empty section array, and mSectionPositions is
        // not rebuilt for them.
        if (albumList.size() > 10) {
            mSectionPositions = new ArrayList<Integer>();
            for (int i = 0, size = albumList.size(); i < size; i++) {
                // The key is the upper-cased first character of the album name. An empty or null
                // name starts no section.
                if (TextUtils.isEmpty(albumList.get(i).getAlbum())) {
                    continue;
                }
                String section = String.valueOf(albumList.get(i).getAlbum().charAt(0)).toUpperCase();
                // The first album with a given letter sets that section's position. For example,
                // "abba", "Air", "Beck" give sections "A" and "B" at positions 0 and 2.
                if (!sections.contains(section)) {
                    sections.add(section);
                    mSectionPositions.add(i);
                }
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // Looks up the position that the latest getSections call recorded for section i.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }


    /**
     * Implemented by the screen that owns the grid, which receives adapter positions rather than
     * SongData objects.
     */
    public interface CommucationListSong {
        public void clickMenu(int position);

        public void clickSong(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_artist_name;
        public ImageView image_menu;
        public SquareImageView albumimage;
        public TextView txt_no_song;


        public MyViewHolder(View view) {
            super(view);
            txt_artist_name = view.findViewById(R.id.txt_artist_name);
            image_menu = view.findViewById(R.id.image_menu);
            albumimage = view.findViewById(R.id.albumimage);
            txt_no_song = view.findViewById(R.id.txt_no_song);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is passed on unchanged, so the receiver indexes its own
                    // copy of the list.
                    myInterface.clickSong(getAdapterPosition());

                }
            });
            image_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickMenu(getAdapterPosition());
                }
            });

        }
    }


    public AlbumAdapter(Activity context, ArrayList<SongData> albumList, CommucationListSong myInterface) {
        this.context = context;
        this.albumList = albumList;
        this.myInterface = myInterface;
    }

    @Override
    public AlbumAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_view, parent, false);

        return new AlbumAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.MyViewHolder holder, int position) {
        final SongData song = albumList.get(position);
        Log.d("TAG", "onBindViewHolder: " + song.getTitle());
        try {
            // All songs of this album, looked up by name. An empty list throws
            // IndexOutOfBoundsException at get(0), which is caught below, so the name and count
            // are then left unset for this bind.
            ArrayList<SongData> songs = FragmentAlbums.stringArrayListHashMap.get(song.getAlbum());
            String albumArtUri = "content://media/external/audio/albumart/" + songs.get(0).getAlbumId();
            // No Glide load is started while the activity is finishing, because Glide.with is tied
            // to the activity's lifecycle.
            if (!context.isFinishing()) {
                Glide.with(context)
                        .load(albumArtUri)
                        .apply(new RequestOptions().placeholder(R.drawable.disk_player))
                        .into(holder.albumimage);
            }
            holder.txt_artist_name.setText(song.getAlbum());
            // The count is the size of the looked-up list. For example, 7 songs show "7 Songs".
            holder.txt_no_song.setText(songs.size() + " Songs");
        } catch (IndexOutOfBoundsException exception) {

        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
