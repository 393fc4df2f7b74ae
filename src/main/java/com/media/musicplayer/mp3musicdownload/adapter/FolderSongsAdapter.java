/*
 * Shows a list of folders, using SongData as the record: getAlbum holds the folder name and
 * getNumofSong its song count, under a fixed folder icon. getSections builds a first-letter index
 * of getTitle values, and getPositionForSection answers from the positions it stores. Row and menu
 * taps pass the adapter position to the CommucationListSong callback without redrawing the list.
 */
package com.media.musicplayer.mp3musicdownload.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.object.SongData;

import java.util.ArrayList;
import java.util.List;

public class FolderSongsAdapter extends RecyclerView.Adapter<FolderSongsAdapter.MyViewHolder> implements SectionIndexer, Comparable {

    private ArrayList<SongData> songsList = new ArrayList<>();
    private Context context;
    CommucationListSong myInterface;
    /**
     * Entry k is the position of the first item whose title begins with section letter k. It is
     * filled only by getSections.
     */
    private ArrayList<Integer> mSectionsongPositions;

    public FolderSongsAdapter(Context context, ArrayList<SongData> songsList, CommucationListSong myInterface) {
        this.context = context;
        this.songsList = songsList;
        this.myInterface = myInterface;
    }

    @Override
    public Object[] getSections() {

        List<String> sections = new ArrayList<>();
        // The index is built only for more than 10 items. Titles "Rock", "rap", "Jazz" would give
        // sections ["R", "J"] and positions [0, 2].
        if (songsList.size() > 10) {
            mSectionsongPositions = new ArrayList<>();
            int size = songsList.size();
            for (int i = 0; i < size; i++) {
                String section = String.valueOf(songsList.get(i).getTitle().charAt(0)).toUpperCase();
                if (!sections.contains(section)) {
                    sections.add(section);
                    mSectionsongPositions.add(i);
                }
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Depends on getSections having built the positions list first.
        return mSectionsongPositions.get(sectionIndex);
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

        public TextView txt_no_song, txt_artist_name;
        public ImageView image_menu, albumimage;

        public MyViewHolder(View view) {
            super(view);
            txt_no_song = view.findViewById(R.id.txt_no_song);
            txt_artist_name = view.findViewById(R.id.txt_artist_name);
            image_menu = view.findViewById(R.id.image_menu);
            albumimage = view.findViewById(R.id.albumimage);

            // click on item
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reflects the row's current index, not the position it was
                    // first bound at.
                    myInterface.clickSong(getAdapterPosition());
                }
            });

            //click on more
            image_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterface.clickMenu(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The SongData here stands for a folder, so the album field is shown as the folder name.
        SongData folder = songsList.get(position);
        Log.d("TAG", "onBindViewHolder1325645445: " + folder.getNumofSong());
        try {

            // The icon is the same for every folder. The small padding insets it inside its view.
            holder.albumimage.setImageResource(R.drawable.ic_folder);
            holder.albumimage.setPadding(3, 3, 3, 3);
            holder.txt_artist_name.setText(folder.getAlbum());
            // Appends " Songs" to the count text, for example "12 Songs".
            holder.txt_no_song.setText(folder.getNumofSong() +
                    " Songs");

        } catch (IndexOutOfBoundsException e) {

        }

    }

    @Override
    public int getItemCount() {
        return songsList.size();
    }

    public interface CommucationListSong {
        void clickSong(int position);

        void clickMenu(int position);

    }
}
