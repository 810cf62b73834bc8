/*
 * Tests ShortCutHandler, the activity that a shortcut or plugin intent opens. It copies each
 * _shortcutkey extra present into its preference and turns preset ids into preset indices. It sets
 * the music volume from the selected custom preset's stored _vol value, starts BassBoosterService,
 * broadcasts a refresh and finishes. Extras that are absent leave their preferences as they were.
 * Each test begins with two custom presets and a music volume of 4. The shortcut() and start()
 * helpers are also used by BassBoosterServiceTest.
 */
package com.dalviren.bassboosterprr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortCutHandlerTest {

    /**
     * The handler writes to this same default preferences file and audio manager, so the test
     * reads its effects directly from them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audioManager = app.getSystemService(AudioManager.class);

    /** The explicit intent that a home-screen shortcut or the plugin app sends. */
    static Intent shortcut() {
        return new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.dalviren.bassboosterprr", "com.dalviren.bassboosterprr.ShortCutHandler"));
    }

    /** Starts ShortCutHandler as the host does, from the component that the manifest declares. */
    static ShortCutHandler start(Intent intent) {
        // Fails unless the manifest declares an activity for this component, so the manifest entry
        // is tested too.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // setup() drives the activity through creation up to resume, so whatever the handler does
        // in those callbacks has happened before this returns.
        return Robolectric.buildActivity(ShortCutHandler.class, intent).setup().get();
    }

    @Before
    public void customPresets() {
        // commit() writes synchronously, so both custom presets are visible before the handler
        // reads them.
        preferences.edit()
                .putInt("equalizer_custom_values_key1_id", 1001).putInt("equalizer_custom_values_key1_vol", 3)
                .putInt("equalizer_custom_values_key2_id", 1002).putInt("equalizer_custom_values_key2_vol", 7)
                .commit();
        // Baseline volume that each test expects to be either replaced or kept.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
    }

    @Test
    public void appliesEveryShortcutSetting() {
        Intent intent = shortcut()
                .putExtra("bassboost_enabled_shortcutkey", true)
                .putExtra("bassboost_strength_shortcutkey", 600)
                .putExtra("virtualizer_strength_shortcutkey", 300)
                .putExtra("reverb_strength_shortcutkey", 2)
                .putExtra("equalizer_enabled_shortcutkey", true)
                .putExtra("equalizer_selected_preset_id_shortcutkey", 1002)
                .putExtra("autodetect_preset_shortcutkey", true)
                .putExtra("autodetect_use_default_preset_shortcutkey", true)
                .putExtra("autodetect_default_preset_id_shortcutkey", 1001)
                .putExtra("change_eq_preset_on_call_shortcutkey", true)
                .putExtra("change_eq_preset_during_call_shortcutkey", true)
                .putExtra("preset_to_set_on_call_shortcutkey", 5)
                .putExtra("preset_to_set_during_call_shortcutkey", 1001);
        for(int i=0;i<6;i++)
            intent.putExtra("equalizer_value_shortcutkey" + i, 100 * i - 200);

        ShortCutHandler activity = start(intent);

        assertTrue(preferences.getBoolean("bassboost_enabled_key", false));
        assertEquals(600, preferences.getInt("bassboost_strength_key", 0));
        assertEquals(300, preferences.getInt("virtualizer_strength_key", 0));
        assertEquals(2, preferences.getInt("reverb_strength_key", 0));
        assertTrue(preferences.getBoolean("equalizer_enabled_key", false));
        // Id 1002 sits in custom slot 2, so the stored index is 21 + 2 = 23.
        assertEquals(23, preferences.getInt("equalizer_selected_preset_key", 0));
        for(int i=0;i<6;i++)
            assertEquals(100 * i - 200, preferences.getInt("equalizer_value_key" + i, 0));
        assertTrue(preferences.getBoolean("auto_detect_current_preset", false));
        assertTrue(preferences.getBoolean("if_no_preset_could_be_detected_then_switch_back", false));
        // Id 1001 is custom slot 1, which gives index 22.
        assertEquals(22, preferences.getInt("default_preset_to_switch_back_to", 0));
        assertTrue(preferences.getBoolean("change_eq_preset_on_call", false));
        assertTrue(preferences.getBoolean("change_eq_preset_during_call", false));
        // Built-in preset 5 is stored as it is.
        assertEquals(5, preferences.getInt("preset_to_set_on_call", 0));
        assertEquals(22, preferences.getInt("preset_to_set_during_call", 0));

        // 7 is equalizer_custom_values_key2_vol, the stored volume of selected preset 1002, and it
        // replaces the baseline of 4.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BassBoosterService.class.getName(), service.getComponent().getClassName());
        // The service intent must carry the action "service".
        assertEquals("service", service.getAction());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.dalviren.bassboosterprr.REFRESH_ACTIVITY".equals(sent.getAction())));
        // The handler closes itself once the settings are applied.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavesSettingsThatTheShortcutLacks() {
        // Stored values that the shortcut below does not carry, so they must survive it.
        preferences.edit().putInt("bassboost_strength_key", 500).putInt("equalizer_value_key3", 200)
                .putInt("equalizer_selected_preset_key", 22).commit();

        start(shortcut().putExtra("bassboost_enabled_shortcutkey", true));

        assertTrue(preferences.getBoolean("bassboost_enabled_key", false));
        assertEquals(500, preferences.getInt("bassboost_strength_key", 0));
        assertEquals(200, preferences.getInt("equalizer_value_key3", 0));
        assertEquals(22, preferences.getInt("equalizer_selected_preset_key", 0));
        // This key was never written, and the shortcut has no virtualizer extra, so it must still
        // be missing.
        assertFalse(preferences.contains("virtualizer_strength_key"));
        // With no preset id in the shortcut, the volume stays at the baseline of 4.
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void unknownPresetIdMapsToTheFirstPresetAndKeepsTheVolume() {
        start(shortcut().putExtra("equalizer_enabled_shortcutkey", true)
                .putExtra("equalizer_selected_preset_id_shortcutkey", 999));

        // 999 is above 21 and matches neither custom slot, so it maps to index 0. The default of
        // -1 proves the key was actually written.
        assertEquals(0, preferences.getInt("equalizer_selected_preset_key", -1));
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
