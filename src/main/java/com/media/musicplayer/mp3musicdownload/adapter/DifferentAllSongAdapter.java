/*
 * Shows a scrolling list of songs, each row with title, artist, album art loaded through Glide,
 * and an equalizer icon marking the track the player is on. getSections builds a first-letter
 * index of the titles, and getPositionForSection reads the positions it stores. Row and menu taps
 * go to the CommucationListSong callback, then every row is redrawn. The playing-state check reads
 * static fields of MyConstant and the MusicPlayerService instance rather than anything held by the
 * adapter.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.MyConstant;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.List;

public class DifferentAllSongAdapter extends RecyclerView.Adapter<DifferentAllSongAdapter.MyViewHolder> implements SectionIndexer, Comparable {

    private ArrayList<SongData> MySongList;
    private CommucationListSong myInterface;
    private Activity activity;
    /**
     * Runs parallel to the list getSections returns: entry k is the adapter position of the first
     * song whose title starts with section letter k. It is only built when there are more than 10
     * songs.
     */
    private ArrayList<Integer> mSectionSongsPositions;

    public DifferentAllSongAdapter(Activity activity, ArrayList<SongData> songList, CommucationListSong myInterface) {
        this.MySongList = songList;
        this.myInterface = myInterface;
        this.activity = activity;
    }

    @Override
    public Object[] getSections() {

        try {
            List<String> sections = new ArrayList<>();
            // With 10 or fewer songs the index stays empty. For example, titles "apple",
            // "Avocado", "beta" give sections ["A", "B"] and positions [0, 2], because
            // upper-casing merges both cases. Letters appear in list order, not alphabetical
            // order.
            if (MySongList.size() > 10) {
                mSectionSongsPositions = new ArrayList<>();
                int size = MySongList.size();
                for (int i = 0; i < size; i++) {
                    Log.d("TAG", "getSections: " + MySongList.get(i).getTitle());
                    String section = String.valueOf(MySongList.get(i).getTitle().charAt(0)).toUpperCase();
                    if (!sections.contains(section)) {
                        sections.add(section);
                        mSectionSongsPositions.add(i);
                    }
                }
            }
            return sections.toArray(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the positions stored by getSections, so getSections must have run with more than 10
     * songs before this is called.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionSongsPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_song_name, txt_song_artist;
        CircleImageView icon;
        public ImageView menu_image;
        public EqualizerView equalizer_view;

        public MyViewHolder(View view) {
            super(view);
            txt_song_name = view.findViewById(R.id.txt_song_name);
            txt_song_artist = view.findViewById(R.id.txt_song_artist);
            icon = view.findViewById(R.id.icon);
            menu_image = view.findViewById(R.id.menu_image);
            equalizer_view = view.findViewById(R.id.equalizer_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index. The full
                    // notifyDataSetChanged that follows makes every row rebind, so
                    // onBindViewHolder can move the equalizer to whichever song is now current.
                    myInterface.clickSong(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            menu_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickMenu(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_song, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        SongData song = MySongList.get(position);
        Log.d("TAG", "onBindViewHolder: " + song.getAlbumId());
        holder.txt_song_name.setText("" + song.getTitle());
        holder.txt_song_artist.setText("" + song.getArtist());

        // Builds a MediaStore album-art URI from the album id. When no art loads, the all_song
        // placeholder stays.
        String albumArtUri = "content://media/external/audio/albumart/" + song.getAlbumId();
        // Skips the image load once the activity is finishing, so Glide is not started on an
        // activity that is going away.
        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(albumArtUri).apply(new RequestOptions().placeholder(R.drawable.all_song).centerCrop())
                    .into(holder.icon);
        }


        try {
            // Marks this row as current when its path matches, ignoring case, the path at
            // MyConstant.positionInAlbum in MyConstant.mListSongPlaylist. Any exception in this
            // block, such as an index outside that list, is caught and the equalizer is left
            // untouched.
            if (MySongList.get(position).getPath().equalsIgnoreCase(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath())) {
                if (MusicPlayerService.getInstance() != null && MusicPlayerService.getInstance().getMediaPlayer() != null) {
                    // Current row: if isPlayingFirst is false, the bars stop and visibility is
                    // unchanged. Otherwise the view is shown, and the bars animate when isplay is
                    // false and stop when it is true.
                    if (!MyConstant.isPlayingFirst) {
                        holder.equalizer_view.stopBars();
                    } else {
                        holder.equalizer_view.setVisibility(View.VISIBLE);
                        if (!MyConstant.isplay) {
                            holder.equalizer_view.animateBars();
                        } else {
                            holder.equalizer_view.stopBars();
                        }

                    }
                } else {
                    // No service or media player means nothing is playing, so the indicator is
                    // stopped and hidden.
                    holder.equalizer_view.stopBars();
                    holder.equalizer_view.setVisibility(View.INVISIBLE);
                }
            } else {
                // Recycled holders may still show the indicator from an earlier row, so rows that
                // are not current must hide it explicitly.
                holder.equalizer_view.stopBars();
                holder.equalizer_view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return MySongList.size();
    }

    public interface CommucationListSong {
        void clickSong(int pisition);

        void clickMenu(int pisition);

    }
}
