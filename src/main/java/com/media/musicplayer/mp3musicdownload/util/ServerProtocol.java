/*
 * Holds the key "state" as a dialog parameter name.
 */
package com.media.musicplayer.mp3musicdownload.util;

public final class ServerProtocol {
    public ServerProtocol() {
    }

    public static final String DIALOG_PARAM_STATE = "state";
}
