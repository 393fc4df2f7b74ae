/*
 * Checks SupportService under Robolectric. It must register a MyCallReceiver for phone-state
 * broadcasts, come back after its task is removed, and note missed calls only when the ring volume
 * is low. The start helper runs the activity and then creates and starts each service the app
 * queued. call sends phone-state broadcasts one by one, and the counts come from the registered
 * receivers and from log lines tagged test_noti.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.service.MyCallReceiver;
import com.media.musicplayer.mp3musicdownload.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SupportServiceTest {
    /**
     * One shared intent serves both to look up the registered receivers and as the template each
     * broadcast copies before extras are added.
     */
    private static final Intent PHONE_STATE = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

    @Before
    public void setUp() throws Exception {
        Host.song("Art", "Alb", "A", 2000);
        Host.device();
    }

    /** Host.start, keeping the SupportService the app started so the test can remove its task. */
    private static SupportService start() {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        SupportService support = null;
        Intent intent;
        // getNextStartedService removes each intent from the queue, so every queued start is run
        // exactly once. Any intent that is not for SupportService is treated as
        // MusicPlayerService.
        while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(SupportService.class.getName())) {
                // startCommand(0, 1) passes flags 0 and start id 1; only the SupportService
                // instance is kept and returned.
                support = Robolectric.buildService(SupportService.class, intent).create().startCommand(0, 1).get();
            } else {
                Robolectric.buildService(MusicPlayerService.class, intent).create().startCommand(0, 1);
            }
        }
        Host.idle();
        return support;
    }

    /**
     * Only MyCallReceiver instances are counted, so other receivers for the same action do not
     * change the result.
     */
    private static int callReceivers() {
        int n = 0;
        for (Object r : shadowOf(Host.app()).getReceiversForIntent(PHONE_STATE)) {
            n += r instanceof MyCallReceiver ? 1 : 0;
        }
        return n;
    }

    private static void call(String... states) {
        for (String state : states) {
            // Each state goes out as its own broadcast with an idle after it, so the receiver sees
            // RINGING, OFFHOOK and IDLE in the order given.
            Host.app().sendBroadcast(new Intent(PHONE_STATE).putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "555"));
            Host.idle();
        }
    }

    private static int missedCallNotes() {
        // The tests treat each log line under the tag test_noti as one missed-call note.
        return ShadowLog.getLogsForTag("test_noti").size();
    }

    /** The support service listens for calls, and after the task is removed the restart receiver brings it back. */
    @Test
    public void listensForCallsAndRestartsAfterTaskRemoval() {
        SupportService support = start();
        assertEquals(1, callReceivers());
        support.onTaskRemoved(new Intent());
        Host.idle();
        // peek leaves the restart intent in the queue, so Host.startServices can still start it.
        Intent again = shadowOf(Host.app()).peekNextStartedService();
        assertEquals(SupportService.class.getName(), again.getComponent().getClassName());
        Host.startServices();
        // Two receivers are expected: the restarted service registers a new one while the first is
        // still registered.
        assertEquals(2, callReceivers());
    }

    /** A call that rings and ends unanswered is noted only when the ring volume is low; answered calls are not. */
    @Test
    public void missedCallReadsRingVolume() {
        Host.start();
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 7 counts as loud, so a call that rings and stops must leave no note; music
        // volume is set to 0 for the whole test.
        audio.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, missedCallNotes());
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        // With ring volume 1, the RINGING then IDLE sequence adds exactly one note.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, missedCallNotes());
        // OFFHOOK between RINGING and IDLE marks the call as answered, so the count stays at 1.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, missedCallNotes());
    }

    /** A call missed after an answered call and a placed call is still noted. */
    @Test
    public void missedCallAfterOtherCallsIsNoted() {
        Host.start();
        ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        // A placed call goes OFFHOOK without RINGING first. It must not be noted, and it must not
        // stop the next missed call from being noted.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, missedCallNotes());
    }
}
