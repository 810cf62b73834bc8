/*
 * Keeps four audio effects attached to the global output mix and re-applies the stored settings
 * from the default SharedPreferences every time the service is started. The effects are built
 * once, on the first start, and reused by later starts. They are released together when the
 * service is destroyed. Returning START_STICKY asks the system to restart the service after it is
 * killed, and binding is refused.
 */
package com.dalviren.bassboosterprr;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class BassBoosterService extends Service {

    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;
    private Equalizer equalizer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // All four effects are created together, so a non-null bassBoost means all of them exist,
        // and later starts only re-read the preferences.
        if(bassBoost == null) {
            // Audio session 0: the global output mix
            bassBoost = new BassBoost(0, 0);
            virtualizer = new Virtualizer(0, 0);
            presetReverb = new PresetReverb(0, 0);
            equalizer = new Equalizer(0, 0);
        }

        bassBoost.setStrength((short) preferences.getInt("bassboost_strength_key", 800));
        bassBoost.setEnabled(preferences.getBoolean("bassboost_enabled_key", false));

        int virtualizerStrength = preferences.getInt("virtualizer_strength_key", 0);
        virtualizer.setStrength((short) virtualizerStrength);
        // The virtualizer has no switch of its own, so a stored strength of 0, which is also the
        // default, turns it off.
        virtualizer.setEnabled(virtualizerStrength > 0);

        int reverb = preferences.getInt("reverb_strength_key", 0);
        presetReverb.setPreset((short) reverb);
        // Preset 0, the default, disables the reverb instead of selecting a preset.
        presetReverb.setEnabled(reverb > 0);

        // At most keys equalizer_value_key0 to key5 are read, so a device reporting five bands
        // uses keys 0 to 4.
        int bands = Math.min(6, equalizer.getNumberOfBands());
        for(short i = 0; i < bands; i++)
            equalizer.setBandLevel(i, (short) preferences.getInt("equalizer_value_key" + i, 0));
        equalizer.setEnabled(preferences.getBoolean("equalizer_enabled_key", false));

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Uses the same null check as the first start, so a service that was never started has
        // nothing to release.
        if(bassBoost != null) {
            bassBoost.release();
            virtualizer.release();
            presetReverb.release();
            equalizer.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
