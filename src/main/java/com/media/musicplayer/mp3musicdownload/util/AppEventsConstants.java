/*
 * String values "1" and "0" used for yes and no event parameters.
 */
package com.media.musicplayer.mp3musicdownload.util;

public class AppEventsConstants {
    
    public static final String EVENT_PARAM_VALUE_YES = "1";
    public static final String EVENT_PARAM_VALUE_NO = "0";
}
