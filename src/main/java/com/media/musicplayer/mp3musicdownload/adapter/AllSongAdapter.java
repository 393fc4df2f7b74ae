/*
 * Shows songs as rows with title, artist and round album art, marks the row of the current track
 * with an equalizer, and builds a first-letter index on song titles. The current track is found by
 * comparing each row's path, ignoring case, with the entry of MyConstant.mListSongPlaylist at
 * MyConstant.positionInAlbum. MyConstant.isPlayingFirst, MyConstant.isplay and the
 * MusicPlayerService state then decide whether the bars animate, stop or hide. A row tap calls
 * clickSong and then notifyDataSetChanged, so visible rows rebind and the equalizer follows the
 * new track. getSections records the positions that getPositionForSection reads.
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

public class AllSongAdapter extends RecyclerView.Adapter<AllSongAdapter.MyViewHolder> implements SectionIndexer, Comparable
{


    /**
     * This is the caller's list, held by reference, and it is indexed by both binding and the
     * section builder.
     */
    private ArrayList<SongData> songsList;
    private Activity activity;
    private ArrayList<Integer> mSectionSongPositions;


    @Override
    public Object[] getSections() {
        // Any exception while building the index is printed and makes the method return null
        // instead of an array. A null title throws at getTitle().charAt, and an empty title throws
        // at charAt(0).
        try {
            List<String> sections = new ArrayList<String>();
            // Only lists of more than ten songs get sections. Shorter lists return an empty array
            // and keep the old mSectionSongPositions.
            if (songsList.size() > 10) {
                mSectionSongPositions = new ArrayList<Integer>();
                for (int i = 0, size = songsList.size(); i < size; i++) {
                    Log.d("TAG", "getSections: " + songsList.get(i).getTitle());
                    // The key is the upper-cased first character of the title. For example,
                    // "hello", "Hey", "world" give "H" at 0 and "W" at 2, because the first match
                    // wins.
                    String section = String.valueOf(songsList.get(i).getTitle().charAt(0)).toUpperCase();
                    if (!sections.contains(section)) {
                        sections.add(section);
                        mSectionSongPositions.add(i);
                    }
                }
            }
            return sections.toArray(new String[0]);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getPositionForSection(int i) {
        // Reads the position stored for section i by the most recent getSections run.
        return mSectionSongPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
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
     * Set in the constructor and used by the row and menu click listeners in each holder.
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
            menu_image = view.findViewById(R.id.menu_image);
            equalizer_view = view.findViewById(R.id.equalizer_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickSong(getAdapterPosition());
                    // Runs after the callback so the full rebind reads whatever playback state the
                    // callback has just set in MyConstant.
                    notifyDataSetChanged();
                }
            });
            menu_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickMenu(getAdapterPosition());
                }
            });

        }
    }

    public AllSongAdapter(Activity activity, ArrayList<SongData> songsList, CommucationListSong myInterface) {
        this.songsList = songsList;
        this.myInterface = myInterface;
        this.activity = activity;
    }

    @Override
    public AllSongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_song, parent, false);

        return new AllSongAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllSongAdapter.MyViewHolder holder, int position) {
        final SongData song = songsList.get(position);
        Log.d("TAG", "onBindViewHolder: " + song.getTitle());
        holder.txt_song_name.setText("" + song.getTitle());
        holder.txt_song_artist.setText("" + song.getArtist());
        // The MediaStore album-art URI for this song's album. The all_song placeholder shows until
        // Glide loads the art.
        String albumArtUri = "content://media/external/audio/albumart/" + song.getAlbumId();
        // Skips the Glide request while the activity is finishing, since Glide.with is bound to
        // its lifecycle.
        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(albumArtUri)
                    .apply(new RequestOptions().placeholder(R.drawable.all_song).centerCrop())
                    .into(holder.icon);
        }
        try {
            // The playing track is matched by file path, ignoring case. An empty playlist, an
            // out-of-range positionInAlbum or a null path throws into the catch below, which
            // leaves the equalizer as it was.
            if (songsList.get(position).getPath().equalsIgnoreCase(MyConstant.mListSongPlaylist.get(MyConstant.positionInAlbum).getPath())) {

                if (MusicPlayerService.getInstance() != null && MusicPlayerService.getInstance().getMediaPlayer() != null) {
                    // When isPlayingFirst is false the bars are stopped but their visibility is
                    // not changed.
                    if (!MyConstant.isPlayingFirst) {
                        holder.equalizer_view.stopBars();
                    } else {
                        holder.equalizer_view.setVisibility(View.VISIBLE);
                        // When MyConstant.isplay is false the bars animate, and when it is true
                        // they stop.
                        if (!MyConstant.isplay) {
                            holder.equalizer_view.animateBars();
                        } else {
                            holder.equalizer_view.stopBars();
                        }
                    }
                } else {
                    // With no service instance or no media player, the bars are stopped and
                    // hidden. INVISIBLE keeps their layout space, so the row width does not shift.
                    holder.equalizer_view.stopBars();
                    holder.equalizer_view.setVisibility(View.INVISIBLE);
                }

            } else {
                // Rows that are not the current track always have their bars stopped and hidden,
                // which resets holders recycled from the playing row.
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
