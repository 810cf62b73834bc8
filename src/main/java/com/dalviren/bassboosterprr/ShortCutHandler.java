/*
 * Applies settings passed as intent extras to the default shared preferences, then refreshes the
 * app and closes without showing anything. onCreate reads each "_shortcutkey" extra that is
 * present and writes it under the matching preference key, so an extra that is absent leaves its
 * stored value untouched. Preset ids are first resolved through PresetRetriever.getPresetWithId.
 * Once all writes are applied, it starts BassBoosterService with action "service" and the
 * "appwidget" flag, broadcasts REFRESH_ACTIVITY and finishes. The extras it reads use the same
 * names that GetPrefReceiver puts into its result.
 */
package com.dalviren.bassboosterprr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class ShortCutHandler extends Activity {

    /**
     * Default shared preferences and their editor, both set at the start of onCreate; every write
     * below goes into this one editor and is saved by the single apply at the end.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        PresetRetriever presetRetriever = new PresetRetriever(this);



        Intent receivedIntent = getIntent();
        Log.d("Shortcuthandler", receivedIntent.getExtras().toString());
        Log.d("Shortcuthandler", receivedIntent.getAction());
        // Each block copies an extra only when hasExtra finds it, so the fallback given to the
        // getter matters only if the extra is present with a different type.
        if(receivedIntent.hasExtra("bassboost_enabled_shortcutkey"))
            editor.putBoolean("bassboost_enabled_key", receivedIntent.getBooleanExtra("bassboost_enabled_shortcutkey", false));
        if(receivedIntent.hasExtra("bassboost_strength_shortcutkey"))
            editor.putInt("bassboost_strength_key", receivedIntent.getIntExtra("bassboost_strength_shortcutkey", 800));
        if(receivedIntent.hasExtra("virtualizer_strength_shortcutkey"))
            editor.putInt("virtualizer_strength_key", receivedIntent.getIntExtra("virtualizer_strength_shortcutkey", 0));
        if(receivedIntent.hasExtra("reverb_strength_shortcutkey"))
            editor.putInt("reverb_strength_key", receivedIntent.getIntExtra("reverb_strength_shortcutkey", 0));
        if(receivedIntent.hasExtra("equalizer_enabled_shortcutkey")) {
            editor.putBoolean("equalizer_enabled_key", receivedIntent.getBooleanExtra("equalizer_enabled_shortcutkey", false));
            if(receivedIntent.hasExtra("equalizer_selected_preset_id_shortcutkey")) {
                // The extra carries a preset id, and the value from getPresetWithId is what gets
                // stored; GetPrefReceiver turns presets above 21 into such ids.
                int preset = presetRetriever.getPresetWithId(receivedIntent.getIntExtra("equalizer_selected_preset_id_shortcutkey", 0));
                editor.putInt("equalizer_selected_preset_key", preset);

                // Set the volume to saved volume level
                int volume = preferences.getInt("equalizer_custom_values_key" + (preset - 21) + "_vol", -1);
                // The saved volume is looked up by preset minus 21, so preset 23 reads
                // equalizer_custom_values_key2_vol. The default of -1 means no volume is saved, so
                // the music stream changes only when a volume exists and the extra enables the
                // equalizer. Flags 0 means no volume UI and no sound.
                if (receivedIntent.getBooleanExtra("equalizer_enabled_shortcutkey", false) && volume >= 0)
                    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            }
        }
        // Six equalizer band values, indices 0 to 5, each copied only if its own numbered extra is
        // present.
        for(int i=0;i<6;i++) {
            if(receivedIntent.hasExtra("equalizer_value_shortcutkey" + i))
                editor.putInt("equalizer_value_key" + i, receivedIntent.getIntExtra("equalizer_value_shortcutkey" + i, 0));
        }
        if(receivedIntent.hasExtra("autodetect_preset_shortcutkey"))
            editor.putBoolean("auto_detect_current_preset", receivedIntent.getBooleanExtra("autodetect_preset_shortcutkey", false));
        if(receivedIntent.hasExtra("autodetect_use_default_preset_shortcutkey"))
            editor.putBoolean("if_no_preset_could_be_detected_then_switch_back", receivedIntent.getBooleanExtra("autodetect_use_default_preset_shortcutkey", false));

        if(receivedIntent.hasExtra("autodetect_default_preset_id_shortcutkey")) {
            editor.putInt("default_preset_to_switch_back_to", presetRetriever.getPresetWithId(receivedIntent.getIntExtra("autodetect_default_preset_id_shortcutkey", 0)));
        }
        if(receivedIntent.hasExtra("change_eq_preset_on_call_shortcutkey"))
            editor.putBoolean("change_eq_preset_on_call", receivedIntent.getBooleanExtra("change_eq_preset_on_call_shortcutkey", false));
        if(receivedIntent.hasExtra("change_eq_preset_during_call_shortcutkey"))
            editor.putBoolean("change_eq_preset_during_call", receivedIntent.getBooleanExtra("change_eq_preset_during_call_shortcutkey", false));
        if(receivedIntent.hasExtra("preset_to_set_on_call_shortcutkey")) {
            editor.putInt("preset_to_set_on_call", presetRetriever.getPresetWithId(receivedIntent.getIntExtra("preset_to_set_on_call_shortcutkey", 0)));
        }
        if(receivedIntent.hasExtra("preset_to_set_during_call_shortcutkey"))
            editor.putInt("preset_to_set_during_call", presetRetriever.getPresetWithId(receivedIntent.getIntExtra("preset_to_set_during_call_shortcutkey", 0)));

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the new values before the service start and broadcast
        // below.
        editor.apply();
        Intent refreshIntent = new Intent(this, BassBoosterService.class);
        refreshIntent.setAction("service");
        refreshIntent.putExtra("appwidget", true);
        startService(refreshIntent);
        sendBroadcast(new Intent("com.dalviren.bassboosterprr.REFRESH_ACTIVITY"));
        // Finishes right away; the activity never sets a content view, so nothing appears on
        // screen.
        finish();
    }
}
