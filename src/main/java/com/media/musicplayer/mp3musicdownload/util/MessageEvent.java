/*
 * An event carrying a message and, optionally, the current playback time and a progress value.
 */
package com.media.musicplayer.mp3musicdownload.util;

public class MessageEvent {


    public String mMessage;

    /**
     * Leaves progress at 0 and mCurrentTime null.
     */
    public MessageEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public int progress;
    public String mCurrentTime;

    /**
     * progress is the played share of the song, in percent.
     */
    public MessageEvent(String message, String currentTime, int progress) {
        mMessage = message;
        mCurrentTime = currentTime;
        this.progress = progress;
    }

    /**
     * Returns null for events built with the message-only constructor.
     */
    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public int getmProgress() {
        return progress;
    }
}
