package com.media.musicplayer.mp3musicdownload.util;

public class MessageEvent {


    public String mMessage;

    public MessageEvent(String message) {
        mMessage = message;
    }

    /**
     * With the one-argument constructor, progress stays 0 and mCurrentTime stays null.
     */
    public String getMessage() {
        return mMessage;
    }

    public int progress;
    public String mCurrentTime;

    /**
     * The value passed as duration is stored as progress.
     */
    public MessageEvent(String message, String currentTime, int duration) {
        mMessage = message;
        mCurrentTime = currentTime;
        progress = duration;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public int getmProgress() {
        return progress;
    }
}
