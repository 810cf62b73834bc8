/*
 * Reads the current settings from the default shared preferences and returns them as an OK result
 * intent. The result's extras use the same "_shortcutkey" names that ShortCutHandler reads. Stored
 * preset numbers up to 21 are sent unchanged, while larger ones are replaced by the id saved for
 * that custom preset. The activity finishes as soon as the result is set.
 */
package com.dalviren.bassboosterprr.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class GetPrefReceiver extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent();



        // Every setting is always included, using its stored value or the default given here, so
        // the result carries a complete set even for settings never changed.
        intent.putExtra("bassboost_enabled_shortcutkey", preferences.getBoolean("bassboost_enabled_key", false));
        intent.putExtra("bassboost_strength_shortcutkey", preferences.getInt("bassboost_strength_key", 800));
        intent.putExtra("virtualizer_strength_shortcutkey", preferences.getInt("virtualizer_strength_key", 0));
        intent.putExtra("reverb_strength_shortcutkey", preferences.getInt("reverb_strength_key", 0));
        intent.putExtra("equalizer_enabled_shortcutkey", preferences.getBoolean("equalizer_enabled_key", false));
        int currentPreset = preferences.getInt("equalizer_selected_preset_key", 0);
        // Above 21, the preset is replaced by the id stored under preset minus 21, so 22 reads
        // equalizer_custom_values_key1_id; if no id is saved, 0 is sent.
        if(currentPreset <= 21) {
            intent.putExtra("equalizer_selected_preset_id_shortcutkey", currentPreset);
        }
        else {
            intent.putExtra("equalizer_selected_preset_id_shortcutkey", preferences.getInt("equalizer_custom_values_key" + (currentPreset-21) + "_id", 0));
        }
        // All six band values are always sent, as 0 when none is stored.
        for(int i=0;i<6;i++) {
            intent.putExtra("equalizer_value_shortcutkey" + i,preferences.getInt("equalizer_value_key" + i, 0));
        }

        //Tools
        intent.putExtra("autodetect_preset_shortcutkey", preferences.getBoolean("auto_detect_current_preset", true));
        intent.putExtra("autodetect_use_default_preset_shortcutkey", preferences.getBoolean("if_no_preset_could_be_detected_then_switch_back", false));

        // Same translation as the selected preset: values up to 21 pass through, larger ones
        // become the stored custom id.
        int currentDefaultPreset = preferences.getInt("default_preset_to_switch_back_to", 0);
        if(currentDefaultPreset <= 21) {
            intent.putExtra("autodetect_default_preset_id_shortcutkey", currentDefaultPreset);
        }
        else {
            intent.putExtra("autodetect_default_preset_id_shortcutkey", preferences.getInt("equalizer_custom_values_key" + (currentDefaultPreset-21) + "_id", 0));
        }

        intent.putExtra("change_eq_preset_on_call_shortcutkey", preferences.getBoolean("change_eq_preset_on_call", false));
        intent.putExtra("change_eq_preset_during_call_shortcutkey", preferences.getBoolean("change_eq_preset_during_call", false));


        // The on-call and during-call presets are translated the same way before being sent.
        int onCallDefaultPreset = preferences.getInt("preset_to_set_on_call", 0);
        if(onCallDefaultPreset <= 21) {
            intent.putExtra("preset_to_set_on_call_shortcutkey", onCallDefaultPreset);
        }
        else {
            intent.putExtra("preset_to_set_on_call_shortcutkey", preferences.getInt("equalizer_custom_values_key" + (onCallDefaultPreset-21) + "_id", 0));
        }

        int duringCallDefaultPreset = preferences.getInt("preset_to_set_during_call", 0);
        if(duringCallDefaultPreset <= 21) {
            intent.putExtra("preset_to_set_during_call_shortcutkey", duringCallDefaultPreset);
        }
        else {
            intent.putExtra("preset_to_set_during_call_shortcutkey", preferences.getInt("equalizer_custom_values_key" + (duringCallDefaultPreset-21) + "_id", 0));
        }

        // setResult comes before finish so that the extras reach the activity that started this
        // one for a result.
        setResult(RESULT_OK, intent);
        finish();
    }

}
