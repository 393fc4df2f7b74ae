/*
 * Checks how the app starts under Robolectric through NewMainActivity. The checks cover the
 * permission request, the six tabs and the playback and support services. Before each test, setUp
 * adds two songs and calls Host.device. Tests then either start the activity with Host.start or
 * build it with every permission denied and feed onRequestPermissionsResult by hand. The private
 * shows helper searches the window's views for the snackbar message.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.activity.NewMainActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // The two song names matter: deniedStartAsksAgainUntilGranted taps row 1 of the song list
        // and expects the mini player to show Tune.
        Host.song("Artist", "Album", "Song", 2000);
        Host.song("Artist", "Album", "Tune", 10000);
        Host.device();
    }

    /** With the permissions granted the main screen shows its six tabs, and the playback service runs. */
    @Test
    public void grantedStartShowsSixTabs() {
        NewMainActivity activity = Host.start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Host.text(tabs.getTabAt(i).getCustomView(), R.id.tabTxt);
        }
        // The titles are read from each tab's custom view (tabTxt), not from the tab's own text,
        // and must match in this exact order.
        assertArrayEquals(new String[]{"Songs", "Recants", "Artists", "Albums", "Folder", "PlayList"}, titles);
        assertNotNull(MusicPlayerService.getInstance());
    }

    /** A denied permission shows the snackbar and asks again; granting them all then starts the app. */
    @Test
    public void deniedStartAsksAgainUntilGranted() {
        // Denying all of Host.PERMISSIONS makes setup() send a request, which the test then
        // answers by hand.
        shadowOf(Host.app()).denyPermissions(Host.PERMISSIONS);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(Host.PERMISSIONS, first.requestedPermissions);
        int g = PackageManager.PERMISSION_GRANTED;
        // Only the fourth of the four results is denied, so one refusal is enough to block startup
        // and bring up the snackbar.
        activity.onRequestPermissionsResult(first.requestCode, Host.PERMISSIONS, new int[]{g, g, g, PackageManager.PERMISSION_DENIED});
        Host.idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Permission Denied, You cannot access data and camera."));
        // A different request object means the activity asked again, not just that the old request
        // is still recorded.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Zero tabs shows the main screen is not built while any permission is still refused.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());

        activity.onRequestPermissionsResult(first.requestCode, Host.PERMISSIONS, new int[]{g, g, g, g});
        Host.idle();
        assertEquals(6, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        // Order matters: MusicPlayerService must be the first service started and SupportService
        // the second.
        List<Intent> services = shadowOf(Host.app()).getAllStartedServices();
        assertEquals(MusicPlayerService.class.getName(), services.get(0).getComponent().getClassName());
        assertEquals(SupportService.class.getName(), services.get(1).getComponent().getClassName());

        // init() ran after the first layout, with the Recants page (and its own mini player) already added.
        Host.startServices();
        // Row index 1 is the second song; the 2500 ms pass gives playback and the mini player time
        // to update.
        Host.tap(Host.songs(activity), 1);
        Host.pass(2500);
        View mini = Host.mini(activity);
        assertEquals("Tune", Host.text(mini, R.id.txt_currnt_song_name));
        // Clicking play on a song that is already playing pauses it, so after 500 ms the player
        // must not be playing.
        mini.findViewById(R.id.image_play).performClick();
        Host.pass(500);
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());
    }

    /** A permission denied for good (no rationale) is asked for once more, not in a loop; one the user may still grant is asked again. */
    @Test
    public void deniedForGoodIsAskedOnceMore() {
        shadowOf(Host.app()).denyPermissions(Host.PERMISSIONS);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        int g = PackageManager.PERMISSION_GRANTED;
        int[] denied = {g, g, g, PackageManager.PERMISSION_DENIED};
        // This first denial has no rationale set, and it still produces a new request, named
        // again.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, Host.PERMISSIONS, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(again.requestCode, Host.PERMISSIONS, denied);
        // The same object means the second denial without a rationale sent no new request, so the
        // app does not loop.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        // Once the fourth permission reports that a rationale should be shown, the next denial
        // must trigger a fresh request.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Host.PERMISSIONS[3], true);
        activity.onRequestPermissionsResult(again.requestCode, Host.PERMISSIONS, denied);
        assertNotSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * A depth-first search returns true at the first TextView whose text matches exactly; a
     * partial match or an empty tree returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
