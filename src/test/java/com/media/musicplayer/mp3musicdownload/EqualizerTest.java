/*
 * Robolectric checks of the audio effects. The equalizer screen's switch, bass, virtualizer,
 * reverb and preset controls and its band seek bars must change the static effect objects on
 * MusicPlayerService and save their values in SharedPreferencesUtil1. createMedia must apply the
 * saved values again. deviceEqualizer fills in the equalizer's missing parameters, so it must run
 * after Host.openPlayer, once the service's equalizer exists.
 */
package com.media.musicplayer.mp3musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.Equalizer;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.media.musicplayer.mp3musicdownload.activity.EquilzerActivity;
import com.media.musicplayer.mp3musicdownload.activity.PlaySongActivity;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @Before
    public void setUp() throws Exception {
        Host.song("Ann", "One", "Alpha", 65000);
        Host.device();
    }

    /** The device's part: Robolectric's equalizer has no level range, centre frequencies or presets. */
    private static void deviceEqualizer() {
        Equalizer eq = MusicPlayerService.mEqualizer;
        // Band levels are in millibels, here from -1500 to 1500.
        eq.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        eq.setParameter(Equalizer.PARAM_GET_NUM_OF_PRESETS, (short) 3);
        for (short band = 0; band < eq.getNumberOfBands(); band++) {
            // Centre frequencies are in milliHertz: band 0 is 60000 (60 Hz), band 1 is 240000 and
            // band 2 is 960000, each four times the one before. Every band starts at level 0.
            eq.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, band}, new int[]{60000 << (2 * band)});
            eq.setBandLevel(band, (short) 0);
        }
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Runs posted work so the spinner's selection has been saved and applied before the
        // checks.
        Host.idle();
    }

    /** The equalizer screen's controls change the service's effects and are saved; the next start applies them. */
    @Test
    public void equalizerScreen() throws Exception {
        PlaySongActivity player = Host.openPlayer();
        // Runs after openPlayer, when the service's effects exist, and before the equalizer screen
        // opens.
        deviceEqualizer();
        player.findViewById(R.id.image_equilizer).performClick();
        EquilzerActivity a = Host.started(player, EquilzerActivity.class);
        Host.idle();

        a.findViewById(R.id.switch_equalizer).performClick();
        assertEquals("1", SharedPreferencesUtil1.getturnON_OFEQUALIZER());
        assertTrue(MusicPlayerService.mEqualizer.getEnabled() && MusicPlayerService.mReverb.getEnabled());
        ((SeekBar) a.findViewById(R.id.seek_bass)).setProgress(500);
        assertEquals("500", SharedPreferencesUtil1.getnumnberProgressBassBooster());
        // Strength follows the rule checked below: 500 * 18 / 1000 = 9.
        assertEquals(9, MusicPlayerService.mBassbooter.getRoundedStrength());
        ((SeekBar) a.findViewById(R.id.seek_virtualizer)).setProgress(1000);
        assertEquals("1000", SharedPreferencesUtil1.getnumnberProgressVirtualize());
        // 1000 * 18 / 1000 = 18.
        assertEquals(18, MusicPlayerService.mVirtualizer.getRoundedStrength());
        select(a.findViewById(R.id.spinner_reverb), 3);
        assertEquals("3", SharedPreferencesUtil1.getnumberPresetReverb());
        // Reverb position 3 maps to preset 4 in the order 0,5,3,4,2,1,6.
        assertEquals(4, MusicPlayerService.mReverb.getPreset());

        select(a.findViewById(R.id.spinner_preset), 2);
        assertEquals("2", SharedPreferencesUtil1.getpositionPresetEqualizer());
        assertEquals(2, MusicPlayerService.mEqualizer.getCurrentPreset());
        ViewGroup bands = a.findViewById(R.id.layout_bands);
        assertEquals(10, bands.getChildCount());
        ((SeekBar) bands.getChildAt(3)).setProgress(2000);
        assertEquals(500, MusicPlayerService.mEqualizer.getBandLevel((short) 1));
        // Moving a band by hand marks the equalizer as custom.
        assertEquals("1", SharedPreferencesUtil1.getOn_SPPreIsCustomEqualizer());

        // Host.device resets static state as a new process would, while stored preferences remain.
        // The next start must therefore rebuild the effects from those preferences.
        Host.device();
        Host.start();
        assertTrue(MusicPlayerService.mEqualizer.getEnabled() && MusicPlayerService.mVirtualizer.getEnabled());
        assertEquals(9, MusicPlayerService.mBassbooter.getRoundedStrength());
        assertEquals(18, MusicPlayerService.mVirtualizer.getRoundedStrength());
        assertEquals(4, MusicPlayerService.mReverb.getPreset());
    }

    /** Rule: createMedia applies the saved switch, strengths as (progress*18)/1000 and reverb i as preset 0,5,3,4,2,1,6. */
    @Test
    public void createMediaAppliesSavedSettings() {
        // Starting the app creates the service, so getInstance returns it.
        Host.start();
        MusicPlayerService service = MusicPlayerService.getInstance();
        SharedPreferencesUtil1.setturnON_OFEQUALIZER("1");
        SharedPreferencesUtil1.setnumnberProgressBassBooster("56");
        SharedPreferencesUtil1.setnumnberProgressVirtualize("999");
        int[] presets = {0, 5, 3, 4, 2, 1, 6};
        for (int i = 0; i < presets.length; i++) {
            SharedPreferencesUtil1.setnumberPresetReverb(String.valueOf(i));
            // Applies each saved reverb position from 0 to 6 in turn through createMedia.
            service.createMedia();
            assertEquals(presets[i], MusicPlayerService.mReverb.getPreset());
        }
        assertTrue(MusicPlayerService.mEqualizer.getEnabled() && MusicPlayerService.mBassbooter.getEnabled()
                && MusicPlayerService.mVirtualizer.getEnabled() && MusicPlayerService.mReverb.getEnabled());
        // Integer division: 56 * 18 / 1000 = 1008 / 1000 = 1, and 999 * 18 / 1000 = 17982 / 1000 =
        // 17.
        assertEquals(1, MusicPlayerService.mBassbooter.getRoundedStrength());
        assertEquals(17, MusicPlayerService.mVirtualizer.getRoundedStrength());

        // With the switch saved as "0", createMedia must leave all four effects disabled.
        SharedPreferencesUtil1.setturnON_OFEQUALIZER("0");
        service.createMedia();
        assertFalse(MusicPlayerService.mEqualizer.getEnabled() || MusicPlayerService.mBassbooter.getEnabled()
                || MusicPlayerService.mVirtualizer.getEnabled() || MusicPlayerService.mReverb.getEnabled());
    }
}
