/*
 * Tests GetPrefReceiver, an activity that returns the current settings as _shortcutkey extras on
 * its result intent, the same keys that ShortCutHandler reads. Stored preset indices come back as
 * preset ids, so a custom preset index is turned back into that slot's id. The activity sets
 * RESULT_OK and finishes on its own.
 */
package com.dalviren.bassboosterprr.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetPrefReceiverTest {

    @Test
    public void handsTheSettingsToThePluginWithCustomPresetsAsTheirIds() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("bassboost_enabled_key", true)
                .putInt("bassboost_strength_key", 600)
                .putInt("equalizer_value_key2", -300)
                .putInt("equalizer_custom_values_key2_id", 1002)
                .putInt("equalizer_selected_preset_key", 23)
                .putInt("default_preset_to_switch_back_to", 5)
                .commit();
        Intent intent = new Intent().setComponent(new ComponentName("com.dalviren.bassboosterprr",
                "com.dalviren.bassboosterprr.plugin.GetPrefReceiver"));
        // Despite its name, the manifest must declare GetPrefReceiver as an activity for this
        // lookup to succeed.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        // setup() runs the activity through resume, so the result is already set when it returns.
        GetPrefReceiver activity = Robolectric.buildActivity(GetPrefReceiver.class, intent).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle extras = shadowOf(activity).getResultIntent().getExtras();
        assertTrue(extras.getBoolean("bassboost_enabled_shortcutkey"));
        assertEquals(600, extras.getInt("bassboost_strength_shortcutkey"));
        assertEquals(-300, extras.getInt("equalizer_value_shortcutkey2"));
        assertEquals(1002, extras.getInt("equalizer_selected_preset_id_shortcutkey"));
        assertEquals(5, extras.getInt("autodetect_default_preset_id_shortcutkey"));
        // auto_detect_current_preset is never written here, yet the extra must be true, so the
        // receiver reports true when that preference is absent.
        assertTrue(extras.getBoolean("autodetect_preset_shortcutkey"));
        assertTrue(activity.isFinishing());
    }
}
