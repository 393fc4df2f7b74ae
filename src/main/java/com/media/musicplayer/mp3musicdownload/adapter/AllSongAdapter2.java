/*
 * Works like the other song list but inflates item_all_song2. It shows each song's title, artist
 * and round album art, and marks the current track with an equalizer. The playing row is the one
 * whose path matches, ignoring case, MyConstant.mListSongPlaylist at MyConstant.positionInAlbum.
 * Whether its bars animate, stop or hide depends on MyConstant.isPlayingFirst, MyConstant.isplay
 * and the MusicPlayerService state. A row tap reports the position through clickSong and then
 * rebinds every row. getSections builds a title-initial index whose positions
 * getPositionForSection returns, so that method relies on a prior getSections call.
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

public class AllSongAdapter2  extends RecyclerView.Adapter<AllSongAdapter2.MyViewHolder> implements SectionIndexer, Comparable {


    /**
     * The caller's list, kept by reference, which serves both for binding and for building
     * sections.
     */
    private ArrayList<SongData> songsList;
    private Activity activity;
    private ArrayList<Integer> mSectionSongPositions;


    @Override
    public Object[] getSections() {
        // Any failure while building sections, such as a null or empty title, is printed and turns
        // the result into null.
        try {
            List<String> sections = new ArrayList<String>();
            // Ten or fewer songs give no sections, and the position list is then left untouched.
            if (songsList.size() > 10) {
                mSectionSongPositions = new ArrayList<Integer>();
                for (int i = 0, size = songsList.size(); i < size; i++) {
                    Log.d("TAG", "getSections: "+songsList.get(i).getTitle());
                    // Sections are the upper-cased first characters of titles, in the order they
                    // are first met. For example, "apple", "Bee", "ant" give "A" at 0 and "B" at
                    // 1.
                    String section = String.valueOf(songsList.get(i).getTitle().charAt(0)).toUpperCase();
                    if (!sections.contains(section)) {
                        sections.add(section);
                        mSectionSongPositions.add(i);
                    }
                }
            }
            return sections.toArray(new String[0]);

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getPositionForSection(int i)
    {
        // Returns the position recorded for section i by the last getSections call.
        return mSectionSongPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i)
    {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }

    public interface CommucationListSong {
        public void clickMenu(int position);

        public void clickSong(int position);
    }

    /**
     * Supplied by the constructor and called from the click listeners that each holder installs.
     */
    CommucationListSong myInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_song_name, txt_song_artist;
        CircleImageView icon;
        public EqualizerView equalizer_view;
        public ImageView menu_image;


        public MyViewHolder(View view) {
            super(view);
            txt_song_name = view.findViewById(R.id.txt_song_name);
            txt_song_artist = view.findViewById(R.id.txt_song_artist);
            icon = view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickSong(getAdapterPosition());
                    // Rebinds every row after the callback so the equalizer reflects the playback
                    // state it changed.
                    notifyDataSetChanged();
                }
            });
            equalizer_view = view.findViewById(R.id.equalizer_view);
            menu_image = view.findViewById(R.id.menu_image);
            menu_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickMenu(getAdapterPosition());
                }
            });


        }
    }

    public AllSongAdapter2(Activity activity, ArrayList<SongData> songsList, CommucationListSong myInterface) {
        this.songsList = songsList;
        this.myInterface = myInterface;
        this.activity = activity;
    }

    @Override
    public AllSongAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_song2, parent, false);

        return new AllSongAdapter2.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllSongAdapter2.MyViewHolder holder, int position) {
        final SongData song = songsList.get(position);
        Log.d("TAG", "onBindViewHolder: "+song.getTitle());
        holder.txt_song_name.setText("" + song.getTitle());
        holder.txt_song_artist.setText("" + song.getArtist());
        // Builds the MediaStore album-art URI from the song's album id. The all_song placeholder
        // is shown until Glide loads the art or if it fails.
        String albumArtUri = "content://media/external/audio/albumart/" + song.getAlbumId();

        // No Glide request is made for an activity that is finishing, because Glide ties requests
        // to its lifecycle.
        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(albumArtUri)
                    .apply(new RequestOptions().placeholder(R.drawable.all_song).centerCrop())
                    .into(holder.icon);
        }
        try {
            // Compares paths case-insensitively against the current playlist entry. Any exception,
            // for example an empty playlist or a bad index, is swallowed and leaves the
            // equalizer's earlier state.
            if (songsList.get(position).getPath().equalsIgnoreCase(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath())) {

                if (MusicPlayerService.getInstance() != null && MusicPlayerService.getInstance().getMediaPlayer() != null) {
                    // When isPlayingFirst is false the bars stop, but visibility is left as it
                    // was.
                    if (!MyConstant.isPlayingFirst) {
                        holder.equalizer_view.stopBars();
                    } else {
                        holder.equalizer_view.setVisibility(View.VISIBLE);

                        // The bars animate only when MyConstant.isplay is false, and they stop
                        // when it is true.
                        if (!MyConstant.isplay) {

                            holder.equalizer_view.animateBars();

                        } else {

                            holder.equalizer_view.stopBars();

                        }
                    }
                } else {
                    // With no player service or no media player, the bars stop and become
                    // INVISIBLE, which keeps their space in the row.
                    holder.equalizer_view.stopBars();
                    holder.equalizer_view.setVisibility(View.INVISIBLE);
                }

            } else {
                // A row that is not the current track stops and hides its bars, clearing state
                // left by a recycled holder.
                holder.equalizer_view.stopBars();
                holder.equalizer_view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return songsList.size();
    }
}
