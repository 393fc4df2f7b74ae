/*
 * Wraps a local SQLite database with three tables: playlist names, songs in playlists, and songs
 * grouped by folder. Callers must call open() before any insert, query or delete, because db is
 * null until then, and close() when done. Every query returns a distinct cursor already moved to
 * its first row. The caller owns that cursor.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	private static final String TAG = "DBAdapter";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME="Music_Player";
	/**
	 * no_of_song has no declared type, and the insert methods never set it, so it stays null.
	 */
	private static final String DATABASE_PLAYLIST="create table playlist (id integer primary key autoincrement,playlist_name text not null,no_of_song);";
	/**
	 * Every column is NOT NULL, so a null argument to an insert makes the insert fail.
	 */
	private static final String DATABASE_PLAYLIST_SONG="create table playlist_song (audio_id text not null,audio_name text not null,audio_duration text not null,artist text not null,album_name text not null,playlist_name text not null,data text not null,album_id text not null,size text not null);";
	private static final String DATAABSE_FOLDER_SONG="create table folder_song (audio_id text not null,audio_name text not null,audio_duration text not null,artist text not null,album_name text not null,folder_name text not null,data text not null,album_id text not null,size text not null);";
	
	private static final String PLAYLIST_SONG="playlist_song";
	private static final String PLAYLIST="playlist";
	private static final String FOLDER_SONG="folder_song";
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION=1;


	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_PLAYLIST);
			db.execSQL(DATABASE_PLAYLIST_SONG);
			db.execSQL(DATAABSE_FOLDER_SONG);

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS titles");
			onCreate(db);
		}
	}    

	//---opens the database---
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		db = DBHelper.getReadableDatabase();
		return this;
	}

	//---closes the database---	
	public void close() {
		DBHelper.close();
	}

	//---insert a playlist name into the database---
	public long insertPlaylisname(String playlist_name) 
	{        
		ContentValues initialValues = new ContentValues();
		initialValues.put("playlist_name", playlist_name);
		// Returns the new row id, or -1 if the insert failed. Duplicate names are not prevented.
		return db.insert(PLAYLIST, null, initialValues);

		
	}
	/**
	 * The playlist argument is stored in the playlist_name column that getPlaylistSong filters on.
	 */
	public long insertPlaylistSong(String audio_id,String audio_name, String audio_duration,String artist, String album_name,String playlist,String data, String album_id,String size) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("audio_id", audio_id);
		initialValues.put("audio_name", audio_name);
		initialValues.put("audio_duration", audio_duration);
		initialValues.put("artist", artist);
		initialValues.put("album_name", album_name);
		initialValues.put("playlist_name", playlist);
		initialValues.put("data", data);
		initialValues.put("album_id", album_id);
		initialValues.put("size", size);

		// Returns -1 if any value was null, because of the NOT NULL columns.
		return db.insert(PLAYLIST_SONG, null, initialValues);
	}
	public long insertFolderSong(String audio_id,String audio_name, String audio_duration,String artist, String album_name,String folder_name,String data, String album_id,String size)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("audio_id", audio_id);
		initialValues.put("audio_name", audio_name);
		initialValues.put("audio_duration", audio_duration);
		initialValues.put("artist", artist);
		initialValues.put("album_name", album_name);
		initialValues.put("folder_name", folder_name);
		initialValues.put("data", data);
		initialValues.put("album_id", album_id);
		initialValues.put("size", size);

		// Like insertPlaylistSong, but the song is grouped under folder_name.
		return db.insert(FOLDER_SONG, null, initialValues);
	}

	//---retrieves a particular playlist by name---
	public Cursor getPlaylist_name(String playlist_item_name)
	{
		// Quotes are doubled for the SQL literal, so "Rock'n" matches as stored.
		playlist_item_name=playlist_item_name.replace("'", "''");
		// The name is placed inside the SQL text rather than bound as an argument, which is why
		// the quotes are doubled above. A name with no match gives an empty cursor on which
		// moveToFirst returns false.
		Cursor mCursor =
				db.query(true,PLAYLIST ,
						new String[] {"id","playlist_name"	                  
				},"playlist_name="+"'"+playlist_item_name+"'",
				null,
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * Lists every playlist row, with no filter.
	 */
	public Cursor getPlaylist()
	{
		Cursor mCursor =
				db.query(true,PLAYLIST ,
						new String[] {"id","playlist_name"	                  
				},null,
				null,
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	} 
	public Cursor getPlaylistSong(String playlist_name)
	{
		Cursor mCursor =

				db.query(true,PLAYLIST_SONG ,
						new String[] {"audio_id", "audio_name", "audio_duration", "artist", "album_name","playlist_name","data","album_id","size"	                  
				},"playlist_name=?",
				new String[] {String.valueOf(playlist_name)},
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getPlaylistSongDATA(String data,String playlist_name)
	{
		// Quotes are doubled for the SQL literals, so values containing a quote match as stored.
		data = data.replaceAll("'", "''");
		playlist_name = playlist_name.replace("'", "''");
		// Matches one song path inside one playlist. A non-empty cursor means the song is already
		// in that playlist.
		Cursor mCursor =

				db.query(true,PLAYLIST_SONG ,
						new String[] {"audio_id", "audio_name", "audio_duration", "artist", "album_name","playlist_name","data","album_id","size"	                  
				},"data="+"'"+data+"'"+" AND "+"playlist_name="+"'"+playlist_name+"'",
				null,
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getFolderSong(String data)
	{
		// Every single quote becomes two, for example O'Neil becomes O''Neil, before the value
		// goes into the literal below.
		data = data.replaceAll("'","''");
		Cursor mCursor =

				db.query(true,FOLDER_SONG,
						new String[] {"audio_id","audio_name", "audio_duration","artist", "album_name", "folder_name", "data","album_id","size"	                  
				},"data="+"'"+data+"'",
				null,
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getFolderSongData(String folder_name)
	{
		// Returns all songs filed under one folder name, matched exactly.
		Cursor mCursor =

				db.query(true,FOLDER_SONG,
						new String[] {"audio_id", "audio_name", "audio_duration", "artist", "album_name","folder_name","data","album_id","size"	                  
				},"folder_name=?",
				new String[] {String.valueOf(folder_name)},
				null,
				null,
				null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public void deletePlylistSong(String _id)
	{
		// Removes that audio_id from every playlist, not just one.
		db.delete(PLAYLIST_SONG, "audio_id=?", new String[] {String.valueOf(_id)});
	}
	public void deleteFolderSong(String data)
	{
		// The same escaping as getFolderSong, because both deletes build literal SQL text.
		data = data.replaceAll("'", "''");
		db.delete(FOLDER_SONG, "data="+ "'"+data+"'", null);
		// The path is also removed from every playlist, so no playlist keeps pointing at a deleted
		// folder song.
		db.delete(PLAYLIST_SONG, "data="+ "'"+data+"'", null);
	}

	public void deleteAllPlylistSong(String playlist_name)
	{
		// The playlist row and all its songs are deleted separately. Both deletes match the exact
		// name.
		db.delete(PLAYLIST, "playlist_name=?", new String[] {String.valueOf(playlist_name)});
		db.delete(PLAYLIST_SONG, "playlist_name=?", new String[] {String.valueOf(playlist_name)});
	}


}
