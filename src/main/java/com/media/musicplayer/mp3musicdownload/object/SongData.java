/*
 * A plain holder with getters and setters; equals and hashCode both rest on path alone, so lists
 * and sets treat two entries with the same path as one song whatever their other fields hold.
 * Non-song rows reuse fields: UtilFunctions puts a playlist's name in album and its song count in
 * numofSong.
 */
package com.media.musicplayer.mp3musicdownload.object;

/**
 * One song, album, artist, folder or playlist row. Lists of it are stored as JSON with Gson, so
 * the fields stay plain. Two entries are the same song when their paths are equal.
 */
public class SongData {
    private String title;
    private String artist;
    private String album;
    private String path;
    /**
     * Kept as the text read from the database or the media store column.
     */
    private String size;
    /**
     * Stored in the playlist database as text and parsed back with Long.parseLong.
     */
    private long duration;
    private long albumId;
    /**
     * Carries the media store _id.
     */
    private String composer;
    private int selected;
    /**
     * A count held as text, e.g. "12".
     */
    private String numofSong;
    private String albumArt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getNumofSong() {
        return numofSong;
    }

    public void setNumofSong(String numofSong) {
        this.numofSong = numofSong;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SongData)) {
            return false;
        }
        String other = ((SongData) o).path;
        // Two entries with null paths are equal, and hashCode gives a null path 0, so equal
        // objects keep equal hashes.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
