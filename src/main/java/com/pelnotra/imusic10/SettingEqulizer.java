/*
 * Screen for tuning the audio equalizer and visualizer owned by the playback service, either by
 * choosing a preset in a spinner or by dragging five vertical seek bars in custom mode. onCreate
 * finds the views, enables the visualizer, restores the saved EqualizerData (stored as Gson JSON
 * in SharedPreferences) and applies it to the equalizer, then fills the preset spinner. The custom
 * flag decides which controls are live: the seek bars in custom mode, the spinner otherwise. Every
 * band change goes both to the shared equalizer and to equalizerData, which is saved again on back
 * press, the back arrow or Save before the screen closes.
 */
package com.pelnotra.imusic10;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.imusic10.customview.VerticalSeekBar;
import com.pelnotra.imusic10.item.EqualizerData;

import java.lang.reflect.Type;
import java.util.ArrayList;

import static com.pelnotra.imusic10.service.ServicePlaySong.mEqualizer;
import static com.pelnotra.imusic10.service.ServicePlaySong.mVisualizer;

public class SettingEqulizer extends AppCompatActivity {
    private TextIOS tvPos, tvDone;
    private ImageView imBack;
    private TextView tvSave, tvPrivacy;
    private ImageView imSwipeEnableOrNot;
    private Spinner spinnerPreset;
    private VerticalSeekBar sb60hz, sb230hz, sb910hz, sb3600hz, sb14000hz;              // SeekBars to represent Band1, Band2, Band3, Band4, Band5 of the equalizer
    /**
     * Seek bars in band-index order, so element i drives equalizer band i.
     */
    private ArrayList<VerticalSeekBar> listVerticalSeekBar;
    /**
     * Current settings that get saved: custom flag, chosen preset index and the five band levels
     * in equalizer units. It is only filled in when a saved JSON string exists.
     */
    private EqualizerData equalizerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_equlizer);
        findViews();
        // The order matters: equalizer setup uses the seek bar list and the switch image found
        // above, and setSpinner reads the equalizerData that the equalizer setup restored.
        setupVisualizerFxAndUI();
        setupEqualizerFxAndUI();
        setSpinner();
    }

    private void findViews() {
        imBack = findViewById(R.id.im_back1);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mSharedPreferences=getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,Context.MODE_PRIVATE);
                // commit() writes synchronously, unlike apply(), so the JSON is stored before
                // finish() runs.
                mSharedPreferences.edit().putString(EqualizerData.KEY_EQUALIZER,new Gson().toJson(equalizerData)).commit();
                finish();
            }
        });
        imSwipeEnableOrNot = findViewById(R.id.tvSwipeEnableOrNot);
        imSwipeEnableOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between preset mode and custom mode. The stored flag, the switch image
                // and which controls are enabled change together.
                if (equalizerData.isCustom()) {
                    // The flag is cleared first because the spinner listener ignores selections
                    // while custom mode is on. Clearing it lets the stored preset be applied.
                    equalizerData.setCustom(false);
                    imSwipeEnableOrNot.setImageResource(R.drawable.switch_off);
                    disableAllTheViewSeekBar();
                    spinnerPreset.setSelection(equalizerData.getmTypeDefault());
                    // Selecting the position the spinner already shows fires no callback.
                    spinnerPreset.getOnItemSelectedListener().onItemSelected(spinnerPreset, null, equalizerData.getmTypeDefault(), 0);
                } else {
                    equalizerData.setCustom(true);
                    imSwipeEnableOrNot.setImageResource(R.drawable.switch_on);
                    enableAllTheViewSeekBar();
                    // Moving to item 0 only updates the display. The listener does nothing because
                    // the flag is already true, so the current band levels stay.
                    spinnerPreset.setSelection(0);
                }
            }
        });
        tvPos = findViewById(R.id.tv_pos);
        tvDone = findViewById(R.id.tv_done);
        spinnerPreset = findViewById(R.id.spinnerPreset);

        sb60hz = findViewById(R.id.sb_60hz);
        sb230hz = findViewById(R.id.sb_230hz);
        sb910hz = findViewById(R.id.sb_910hz);
        sb3600hz = findViewById(R.id.sb_3600hz);
        sb14000hz = findViewById(R.id.sb_14000hz);
        // The list index doubles as the band index in the seek bar listeners.
        listVerticalSeekBar = new ArrayList<>();
        listVerticalSeekBar.add(sb60hz);
        listVerticalSeekBar.add(sb230hz);
        listVerticalSeekBar.add(sb910hz);
        listVerticalSeekBar.add(sb3600hz);
        listVerticalSeekBar.add(sb14000hz);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mSharedPreferences=getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,Context.MODE_PRIVATE);
                mSharedPreferences.edit().putString(EqualizerData.KEY_EQUALIZER,new Gson().toJson(equalizerData)).commit();
                finish();
            }
        });
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Overwrites all five stored levels and marks the data as custom. It changes only
     * equalizerData, not the equalizer, and needs equalizerData to be loaded.
     */
    public void setDataEquaLizer(short pValue60hz, short pValue230hz, short pValue910hz, short pValue3600hz, short pValue14000hz) {
        equalizerData.setValue_60hz(pValue60hz);
        equalizerData.setValue_230hz(pValue230hz);
        equalizerData.setValue_910hz(pValue910hz);
        equalizerData.setValue_3600hz(pValue3600hz);
        equalizerData.setValue_14000hz(pValue14000hz);
        equalizerData.setCustom(true);
    }


    /**
     * Sets up user interface of the equalizer. Each of the visual effects in the equalizer are
     * processed here and make it so that each of the user interface of the equalizer does what
     * it suppose to do.
     */
    private void setupEqualizerFxAndUI() {

        // Without a service equalizer nothing is set up here.
        if (mEqualizer != null) {
            mEqualizer.setEnabled(true);
            SharedPreferences shared = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, Context.MODE_PRIVATE);
            String tempString = shared.getString(EqualizerData.KEY_EQUALIZER, "");
            // An empty string is the default when nothing has been saved yet. In that case no
            // settings are restored and no seek bar listeners are attached.
            if (!tempString.equals("")) {
                Type type = new TypeToken<EqualizerData>() {}.getType();
                equalizerData = new Gson().fromJson(tempString, type);
                // Preset mode applies the saved preset and shows the levels the equalizer reports
                // for it. The bars get listeners but are disabled, so only the spinner changes the
                // levels.
                if (!equalizerData.isCustom()) {
                    imSwipeEnableOrNot.setImageResource(R.drawable.switch_off);
                    mEqualizer.usePreset((short) equalizerData.getmTypeDefault());
                    // Seek bar max is the width of the level range. For a range of -1500..1500 the
                    // max is 3000, and a level of -300 shows as progress 1200.
                    final short minEQLevel = mEqualizer.getBandLevelRange()[0];
                    final short maxEQLevel = mEqualizer.getBandLevelRange()[1];
                    // One equalizer band is mapped to each of the five seek bars, so the equalizer
                    // must report at least five bands for these indices.
                    for (int i = 0; i < 5; i++) {
                        final short index = (short) i;
                        listVerticalSeekBar.get(index).setMax(maxEQLevel - minEQLevel);
                        // This progress is set before the listener is attached, so it fires no
                        // callback and does not write to the equalizer.
                        listVerticalSeekBar.get(index).setProgress(mEqualizer.getBandLevel(index) - minEQLevel);
                        listVerticalSeekBar.get(index).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Progress becomes a level again by adding the minimum. fromUser
                                // is not checked, so calls to setProgress from code also push
                                // levels here.
                                mEqualizer.setBandLevel((index), (short) (minEQLevel + progress));
                                setDataToOjectEqulizerData(index, (short) (minEQLevel + progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });

                    }
                    disableAllTheViewSeekBar();

                } else {
                    imSwipeEnableOrNot.setImageResource(R.drawable.switch_on);
                    // The saved preset is applied first, then the custom levels override it band
                    // by band through the listeners below.
                    mEqualizer.usePreset((short) equalizerData.getmTypeDefault());
                    final short minEQLevel = mEqualizer.getBandLevelRange()[0];                //Get the equalizer band level min range
                    final short maxEQLevel = mEqualizer.getBandLevelRange()[1];                //Get the equalizer band level max range
                    for (int i = 0; i < 5; i++) {

                        final short index = (short) i;

                        listVerticalSeekBar.get(index).setMax(maxEQLevel - minEQLevel);         //Set the max of the equalizer Seekbars

                        listVerticalSeekBar.get(index).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                mEqualizer.setBandLevel((index), (short) (minEQLevel + progress));   //Set change levels/values when the Seekbars are manually adjusted
                                setDataToOjectEqulizerData(index, (short) (minEQLevel + progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
                    }
                    // The listeners are already attached, so each progress change here fires
                    // onProgressChanged. That call sends the saved level to the equalizer and
                    // writes it back to equalizerData.
                    setProgressForSeekbarWithDataGetFromObject();
                    enableAllTheViewSeekBar();
                }

            }
        }
    }

    /**
     * Maps band index 0-4 to the matching level field. Any other index is ignored.
     */
    private void setDataToOjectEqulizerData(short index, short i) {
        switch (index) {
            case 0:
                equalizerData.setValue_60hz(i);
                break;
            case 1:
                equalizerData.setValue_230hz(i);
                break;
            case 2:
                equalizerData.setValue_910hz(i);
                break;
            case 3:
                equalizerData.setValue_3600hz(i);
                break;
            case 4:
                equalizerData.setValue_14000hz(i);
                break;
        }
    }

    /**
     * Sets up the user interface of the Visualizer. Here, the enabling of the Visualizer takes
     * place and only visual effect processing of the user interface of the Visualizer happens here
     */
    private void setupVisualizerFxAndUI() {
        // Turns on the service's visualizer when one exists. This screen only enables it and draws
        // nothing itself.
        if (mVisualizer != null) {
            mVisualizer.setEnabled(true);
        }
    }

    /**
     * Preset-mode look: the bars are dimmed to half opacity and disabled, and the spinner is fully
     * opaque and enabled. enableAllTheViewSeekBar is its exact mirror.
     */
    public void disableAllTheViewSeekBar() {
        sb60hz.setAlpha(0.5f);
        sb60hz.setEnabled(false);
        sb230hz.setAlpha(0.5f);
        sb230hz.setEnabled(false);
        sb910hz.setAlpha(0.5f);
        sb910hz.setEnabled(false);
        sb3600hz.setAlpha(0.5f);
        sb3600hz.setEnabled(false);
        sb14000hz.setAlpha(0.5f);
        sb14000hz.setEnabled(false);
        spinnerPreset.setAlpha(1.0f);
        spinnerPreset.setEnabled(true);
    }

    public void enableAllTheViewSeekBar() {
        sb60hz.setAlpha(1.0f);
        sb60hz.setEnabled(true);
        sb230hz.setAlpha(1.0f);
        sb230hz.setEnabled(true);
        sb910hz.setAlpha(1.0f);
        sb910hz.setEnabled(true);
        sb3600hz.setAlpha(1.0f);
        sb3600hz.setEnabled(true);
        sb14000hz.setAlpha(1.0f);
        sb14000hz.setEnabled(true);
        spinnerPreset.setAlpha(0.5f);
        spinnerPreset.setEnabled(false);
    }


    /**
     * Sets up the spinner for the equalizer. This prepares the choice for the equalizer
     */
    public void setSpinner() {

        ArrayList<String> equalizerPresetName = new ArrayList<String>();
        // Spinner positions match preset indices one to one, so onItemSelected can pass the
        // position straight to usePreset.
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            equalizerPresetName.add(mEqualizer.getPresetName(i));
        }

        final ArrayAdapter<String> equalizerPreseeetSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, equalizerPresetName);
        equalizerPreseeetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPreset.setAdapter(equalizerPreseeetSpinnerAdapter);
        spinnerPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored in custom mode. Otherwise it applies the preset and records its index.
                // It then copies the equalizer's resulting levels into the bars and into
                // equalizerData. Any attached bar listeners write the same levels back.
                if (!equalizerData.isCustom()) {
                    mEqualizer.usePreset((short) position);
                    equalizerData.setmTypeDefault(position);
                    setProgressForSeekbarWith();
                    setProgressWhenUsingDefault();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restore the saved preset selection; custom mode shows the first preset.
        if (equalizerData != null) {
            if (!equalizerData.isCustom()) {
                spinnerPreset.setSelection(equalizerData.getmTypeDefault());
            } else {
                spinnerPreset.setSelection(0);
            }
        }

    }

    /**
     * Reads the live levels from the equalizer, not from equalizerData, and shifts them by the
     * minimum into progress units.
     */
    public void setProgressForSeekbarWith() {
        final short lowerEqulizeBandLevel = mEqualizer.getBandLevelRange()[0];
        sb60hz.setProgress(mEqualizer.getBandLevel((short) 0) - lowerEqulizeBandLevel);
        sb230hz.setProgress(mEqualizer.getBandLevel((short) 1) - lowerEqulizeBandLevel);
        sb910hz.setProgress(mEqualizer.getBandLevel((short) 2) - lowerEqulizeBandLevel);
        sb3600hz.setProgress(mEqualizer.getBandLevel((short) 3) - lowerEqulizeBandLevel);
        sb14000hz.setProgress(mEqualizer.getBandLevel((short) 4) - lowerEqulizeBandLevel);
    }

    /**
     * Stores the equalizer's current levels, so the saved JSON holds the values the preset
     * actually produced.
     */
    public void setProgressWhenUsingDefault() {
        equalizerData.setValue_60hz(mEqualizer.getBandLevel((short) 0));
        equalizerData.setValue_230hz(mEqualizer.getBandLevel((short) 1));
        equalizerData.setValue_910hz(mEqualizer.getBandLevel((short) 2));
        equalizerData.setValue_3600hz(mEqualizer.getBandLevel((short) 3));
        equalizerData.setValue_14000hz(mEqualizer.getBandLevel((short) 4));
    }

    /**
     * Uses the stored levels, shifted by the equalizer's current minimum, so a stored level equal
     * to the minimum becomes progress 0.
     */
    public void setProgressForSeekbarWithDataGetFromObject() {
        final short lowerEqulizeBandLevel = mEqualizer.getBandLevelRange()[0];
        sb60hz.setProgress(equalizerData.getValue_60hz() - lowerEqulizeBandLevel);
        sb230hz.setProgress(equalizerData.getValue_230hz() - lowerEqulizeBandLevel);
        sb910hz.setProgress(equalizerData.getValue_910hz() - lowerEqulizeBandLevel);
        sb3600hz.setProgress(equalizerData.getValue_3600hz() - lowerEqulizeBandLevel);
        sb14000hz.setProgress(equalizerData.getValue_14000hz() - lowerEqulizeBandLevel);
    }

    @Override
    public void onBackPressed() {
        // Saves the same way as the back arrow and Save, so every exit path persists the settings.
        SharedPreferences mSharedPreferences=getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString(EqualizerData.KEY_EQUALIZER,new Gson().toJson(equalizerData)).commit();
        finish();
    }
}
