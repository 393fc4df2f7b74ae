/*
 * Shadows that let Robolectric tests drive a MediaSession through its controller's transport
 * controls. The session shadow adds each MediaSession built to a shared static list, and its
 * resetter empties that list. The controls shadow turns play, pause, stop, next and previous into
 * a reflective call on the callback stub of each listed session whose token is the controller's
 * own.
 */
package com.media.musicplayer.mp3musicdownload;

import android.content.Context;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's part of media sessions, which Robolectric leaves out: a controller's transport
 * controls reach the callback of the session whose token it holds (set in robolectric.properties).
 */
public final class SessionRouting {
    /**
     * Both shadows share this list: the session constructor fills it, every routed control reads
     * it, and only the resetter empties it, so no session from an earlier test can receive a later
     * test's controls.
     */
    private static final List<MediaSession> SESSIONS = new ArrayList<>();

    private SessionRouting() {
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            // The parent shadow sets up its state first, and only then does the session become
            // reachable from the list.
            super.__constructor__(context, tag);
            SESSIONS.add(real);
        }

        @Resetter
        public static void reset() {
            ShadowMediaSession.reset();
            SESSIONS.clear();
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        @Implementation
        protected void skipToNext() {
            send("onNext");
        }

        @Implementation
        protected void skipToPrevious() {
            send("onPrevious");
        }

        private void send(String control) {
            // TransportControls is an inner class of MediaController, so the enclosing controller
            // is read from its outer-instance field to learn which token the controls belong to.
            MediaController controller = ReflectionHelpers.getField(real, "this$0");
            for (MediaSession session : SESSIONS) {
                // Tokens are compared by identity, so a session matches only if the controller was
                // built from that session's own token object; each match gets the call.
                if (session.getSessionToken() == controller.getSessionToken()) {
                    Object stub = ReflectionHelpers.getField(session, "mCbStub");
                    try {
                        // Finds the callback method by control name with a (String, int, int)
                        // caller signature and calls it on the stub with a fixed caller package,
                        // pid and uid.
                        ISessionCallback.class.getMethod(control, String.class, int.class, int.class)
                                .invoke(stub, "android", 0, 1000);
                    } catch (ReflectiveOperationException e) {
                        // A missing or throwing callback method fails the test at once, so the
                        // control is never dropped without notice.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }
}
