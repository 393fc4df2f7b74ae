/*
 * Lets the user change the audio effects held by MusicPlayerService and keeps each choice in
 * SharedPreferencesUtil1 as a string. onCreate restores the switch, bass, virtualizer and reverb
 * controls from those strings and installs listeners that save each new value and then call
 * applyEffects. applyEffects pushes every saved setting onto whichever of the service's static
 * effects exist. setupEqualizer then builds the preset spinner and one label and seek bar per band
 * from the live equalizer; band bars write levels straight to the equalizer rather than going
 * through applyEffects. Calls on the effects sit inside try blocks that print a RuntimeException
 * and carry on.
 */
package com.media.musicplayer.mp3musicdownload.activity;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.musicplayer.mp3musicdownload.R;
import com.media.musicplayer.mp3musicdownload.service.MusicPlayerService;
import com.media.musicplayer.mp3musicdownload.util.SharedPreferencesUtil1;
import com.media.musicplayer.mp3musicdownload.util.Utilities;

import java.util.ArrayList;

public class EquilzerActivity extends AppCompatActivity {

    /**
     * Saved reverb index i names the preset MusicPlayerService.createMedia applies for it:
     * 0→0, 1→5, 2→3, 3→4, 4→2, 5→1, 6→6.
     */
    private static final String[] REVERB_NAMES = {"None", "Large hall", "Large room", "Medium hall", "Medium room", "Small room", "Plate"};
    /**
     * Indexed by the saved reverb position, which is the spinner position over REVERB_NAMES, so
     * both arrays must keep the same length and order; e.g. saved "1" (Large hall) gives preset 5.
     */
    private static final short[] REVERB_PRESETS = {0, 5, 3, 4, 2, 1, 6};
    private SwitchCompat switch_equalizer;
    private Spinner spinner_preset, spinner_reverb;
    private LinearLayout layout_bands;
    private SeekBar seek_bass, seek_virtualizer;
    /**
     * One bar per equalizer band in band order, so list index i is band i; the preset listener
     * relies on this to refresh each bar. Empty when the service had no equalizer.
     */
    private ArrayList<SeekBar> bandBars = new ArrayList<>();
    /**
     * Lowest band level from getBandLevelRange, in millibels; bar progress is level minus
     * minLevel, so progress 0 is the lowest level. Stays 0 when setupEqualizer returns early.
     */
    private short minLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equilzer);
        // Built before any static getter below is read; the instance itself is not kept.
        new SharedPreferencesUtil1(this);
        switch_equalizer = findViewById(R.id.switch_equalizer);
        spinner_preset = findViewById(R.id.spinner_preset);
        spinner_reverb = findViewById(R.id.spinner_reverb);
        layout_bands = findViewById(R.id.layout_bands);
        seek_bass = findViewById(R.id.seek_bass);
        seek_virtualizer = findViewById(R.id.seek_virtualizer);

        // On is stored as "1" and off as "0", the same strings applyEffects compares against.
        switch_equalizer.setChecked(SharedPreferencesUtil1.getturnON_OFEQUALIZER().equals("1"));
        // Attached after the restored state is set, so restoring it neither writes the preference
        // back nor calls applyEffects.
        switch_equalizer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesUtil1.setturnON_OFEQUALIZER(isChecked ? "1" : "0");
                applyEffects();
            }
        });

        seek_bass.setProgress(Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressBassBooster()));
        seek_bass.setOnSeekBarChangeListener(new SimpleSeekListener() {
            // fromUser is not checked, so programmatic progress changes made after this listener
            // is attached also save and apply.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferencesUtil1.setnumnberProgressBassBooster(String.valueOf(progress));
                applyEffects();
            }
        });
        seek_virtualizer.setProgress(Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressVirtualize()));
        seek_virtualizer.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferencesUtil1.setnumnberProgressVirtualize(String.valueOf(progress));
                applyEffects();
            }
        });

        spinner_reverb.setAdapter(makeAdapter(REVERB_NAMES));
        // The saved string is parsed and used directly as a spinner position, so it must lie
        // between 0 and 6.
        spinner_reverb.setSelection(Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb()), false);
        spinner_reverb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The first layout reports the restored selection; only a new choice is saved.
                if (String.valueOf(position).equals(SharedPreferencesUtil1.getnumberPresetReverb()))
                    return;
                SharedPreferencesUtil1.setnumberPresetReverb(String.valueOf(position));
                applyEffects();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        setupEqualizer();
    }

    /**
     * Presets and bands come from the service's equalizer, so without one both stay empty.
     */
    private void setupEqualizer() {
        // Read once here; the listeners below read MusicPlayerService.mEqualizer again on each
        // event, so they act on whichever equalizer the service holds then.
        Equalizer equalizer = MusicPlayerService.mEqualizer;
        if (equalizer == null)
            return;
        try {
            // Names stay in the equalizer's own preset order, so a spinner position is also the
            // preset number passed to usePreset.
            String[] names = new String[equalizer.getNumberOfPresets()];
            for (short i = 0; i < names.length; i++)
                names[i] = equalizer.getPresetName(i);
            spinner_preset.setAdapter(makeAdapter(names));
            int saved = Integer.parseInt(SharedPreferencesUtil1.getpositionPresetEqualizer());
            // A saved position at or past the current preset count is ignored and the spinner
            // stays on its first item.
            if (saved < names.length)
                spinner_preset.setSelection(saved, false);
            spinner_preset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (String.valueOf(position).equals(SharedPreferencesUtil1.getpositionPresetEqualizer()))
                        return;
                    SharedPreferencesUtil1.setpositionPresetEqualizer(String.valueOf(position));
                    // Choosing a preset resets the custom flag that a band bar sets to "1".
                    SharedPreferencesUtil1.setOn_SPPreIsCustomEqualizer("0");
                    Equalizer eq = MusicPlayerService.mEqualizer;
                    if (eq == null)
                        return;
                    try {
                        eq.usePreset((short) position);
                        // Bars map to bands by list index; the progress changes made here fire the
                        // band listeners, which find the levels already set and so leave the
                        // custom flag at "0".
                        for (short band = 0; band < bandBars.size(); band++)
                            bandBars.get(band).setProgress(eq.getBandLevel(band) - minLevel);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // range[0] is the lowest level and range[1] the highest; e.g. -1500 to 1500 gives each
            // bar a max of 3000.
            short[] range = equalizer.getBandLevelRange();
            minLevel = range[0];
            for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                // A final copy of the loop index, so the listener below can capture it.
                final short band = i;
                TextView label = new TextView(this);
                // getCenterFreq is in milliHertz.
                label.setText(Utilities.changerTitleNumberHZ(equalizer.getCenterFreq(band) / 1000));
                SeekBar bar = new SeekBar(this);
                bar.setMax(range[1] - range[0]);
                bar.setProgress(equalizer.getBandLevel(band) - minLevel);
                bar.setOnSeekBarChangeListener(new SimpleSeekListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress back to level, e.g. progress 1500 with minLevel -1500 is level
                        // 0.
                        short level = (short) (progress + minLevel);
                        Equalizer eq = MusicPlayerService.mEqualizer;
                        try {
                            // A preset refreshing the bars sets the levels they already have.
                            if (eq == null || eq.getBandLevel(band) == level)
                                return;
                            // Only a level that differs from the equalizer's marks the settings
                            // custom, and the flag is written before the level.
                            SharedPreferencesUtil1.setOn_SPPreIsCustomEqualizer("1");
                            eq.setBandLevel(band, level);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Each band adds its label and then its bar, so the layout alternates label, bar
                // in band order.
                layout_bands.addView(label);
                layout_bands.addView(bar);
                bandBars.add(bar);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved settings to the service's effects with createMedia's rules.
     */
    private void applyEffects() {
        // Read fresh from preferences on every call, so each control only needs to save its value
        // before calling this.
        boolean on = SharedPreferencesUtil1.getturnON_OFEQUALIZER().equals("1");
        try {
            // Each effect is null-checked on its own, so a missing one is skipped while the others
            // still update; all follow the one on/off switch.
            if (MusicPlayerService.mEqualizer != null)
                MusicPlayerService.mEqualizer.setEnabled(on);
            if (MusicPlayerService.mBassbooter != null) {
                MusicPlayerService.mBassbooter.setEnabled(on);
                // Strength is only updated while on; it is progress × 18 / 1000 in integer
                // arithmetic, e.g. progress 500 gives 9000 / 1000 = 9, and any progress under 56
                // gives 0.
                if (on)
                    MusicPlayerService.mBassbooter.setStrength((short) ((Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressBassBooster()) * 18) / 1000));
            }
            if (MusicPlayerService.mVirtualizer != null) {
                MusicPlayerService.mVirtualizer.setEnabled(on);
                if (on)
                    MusicPlayerService.mVirtualizer.setStrength((short) ((Integer.parseInt(SharedPreferencesUtil1.getnumnberProgressVirtualize()) * 18) / 1000));
            }
            if (MusicPlayerService.mReverb != null) {
                MusicPlayerService.mReverb.setEnabled(on);
                if (on)
                    MusicPlayerService.mReverb.setPreset(REVERB_PRESETS[Integer.parseInt(SharedPreferencesUtil1.getnumberPresetReverb())]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain-text spinner adapter using the platform's default item and dropdown row layouts.
     */
    private ArrayAdapter<String> makeAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Leaves only onProgressChanged for each listener to write; touch start and stop do nothing.
     */
    private abstract static class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
