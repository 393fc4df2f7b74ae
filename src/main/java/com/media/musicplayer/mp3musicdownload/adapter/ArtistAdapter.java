/*
 * Binds SongData entries to rows with round artwork, the entry's album-field text and a song
 * count, and builds a first-letter index for fast scrolling. Each row looks up its songs in
 * FragmentArtist.stringArrayListHashMap by getAlbum. The first song's album id forms the
 * MediaStore album-art URI, and the list size gives the count. Row and menu taps pass adapter
 * positions to the CommucationListSong from the constructor. getSections records the starting
 * positions in mSectionPositions, which getPositionForSection reads afterwards.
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
import com.media.musicplayer.mp3musicdownload.fragment.FragmentArtist;
import com.media.musicplayer.mp3musicdownload.object.SongData;
import com.media.musicplayer.mp3musicdownload.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter  extends RecyclerView.Adapter<ArtistAdapter.MyViewHolder> implements SectionIndexer,Comparable {

    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied.
     */
    private ArrayList<SongData> artistList = new ArrayList<>();
    private Activity context;
    CommucationListSong myInterface;
    /**
     * Holds the adapter position where each section from getSections begins, in the same order as
     * those sections.
     */
    private ArrayList<Integer> mSectionPositions;


    public interface CommucationListSong {
        public void clickMenu(int position);

        public void clickSong(int position);
    }

    @Override
    public Object[] getSections()
    {
        List<String> sections = new ArrayList<String>();
        // Only lists longer than ten get sections. Shorter ones return an empty array without
        // rebuilding mSectionPositions.
        if (artistList.size() > 10)
        {
            mSectionPositions = new ArrayList<Integer>();
            for (int i = 0, size = artistList.size(); i < size; i++)
            {
                // Sections use the upper-cased first letter of the album name. An empty or null
                // name starts no section.
                if (TextUtils.isEmpty(artistList.get(i).getAlbum()))
                {
                    continue;
                }
                String section = String.valueOf(artistList.get(i).getAlbum().charAt(0)).toUpperCase();
                // The earliest entry with a letter fixes that section's position. For example,
                // "blue", "Bad", "cold" give "B" at 0 and "C" at 2.
                if (!sections.contains(section))
                {
                    sections.add(section);
                    mSectionPositions.add(i);
                }
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i)
    {
        // Returns the start position that the latest getSections call stored for section i.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i)
    {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o)
    {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_artist_name;
        public ImageView image_menu;
        public CircleImageView albumimage;
        public TextView txt_total_song;

        public MyViewHolder(View view) {
            super(view);
            txt_artist_name = view.findViewById(R.id.txt_artist_name);
            image_menu = view.findViewById(R.id.image_menu);
            albumimage = view.findViewById(R.id.albumimage);
            txt_total_song = view.findViewById(R.id.txt_total_song);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's adapter position, and the receiver maps it back to its
                    // own list.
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

    public ArtistAdapter(Activity context, ArrayList<SongData> artistList, CommucationListSong myInterface) {
        this.context = context;
        this.artistList = artistList;
        this.myInterface = myInterface;
    }


    @Override
    public ArtistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_artist_layout, parent, false);

        return new ArtistAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArtistAdapter.MyViewHolder holder, int position) {
        final SongData song = artistList.get(position);
        Log.d("TAG", "onBindViewHolder: "+song.getTitle());
        try {
            // Songs grouped under this entry's album name. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which is caught below and leaves the text fields unset
            // for this bind.
            ArrayList<SongData> songs = FragmentArtist.stringArrayListHashMap.get(song.getAlbum());
            String albumArtUri = "content://media/external/audio/albumart/" + songs.get(0).getAlbumId();
            // Skips the Glide request while the activity is finishing, because Glide.with follows
            // the activity's lifecycle.
            if (!context.isFinishing()) {
                Glide.with(context)
                        .load(albumArtUri)
                        .apply(new RequestOptions().placeholder(R.drawable.disk_player))
                        .into(holder.albumimage);
            }
            holder.txt_artist_name.setText(song.getAlbum());
            // The label is the group size followed by " Songs". For example, 3 entries show "3
            // Songs".
            holder.txt_total_song.setText(songs.size() + " Songs");


        } catch (IndexOutOfBoundsException exception) {


        }
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }
}
