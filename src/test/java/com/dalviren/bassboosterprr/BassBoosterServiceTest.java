/*
 * Checks that settings sent through a shortcut reach the output-mix effects. ShortCutHandler
 * stores the extras and starts BassBoosterService, which then configures each effect to match. A
 * second start must reuse the same effect objects and change only the settings that the second
 * shortcut carries. The service's private effect fields are read by reflection.
 */
package com.dalviren.bassboosterprr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BassBoosterServiceTest {

    /** Applies a shortcut and starts the service with the intent that ShortCutHandler sent. */
    private static void applyShortcut(ServiceController<BassBoosterService> controller, Intent shortcut) {
        // The service is not run automatically. The intent that ShortCutHandler started is taken
        // from the shadow application and handed to startCommand by hand.
        ShortCutHandlerTest.start(shortcut);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Fails unless the sent intent resolves to a service that the manifest declares.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(sent, 0));
        controller.withIntent(sent).startCommand(0, 1);
    }

    @Test
    public void effectsOfTheOutputMixFollowTheSettings() {
        Intent shortcut = ShortCutHandlerTest.shortcut()
                .putExtra("bassboost_enabled_shortcutkey", true)
                .putExtra("bassboost_strength_shortcutkey", 600)
                .putExtra("virtualizer_strength_shortcutkey", 300)
                .putExtra("reverb_strength_shortcutkey", (int) PresetReverb.PRESET_LARGEHALL)
                .putExtra("equalizer_enabled_shortcutkey", true);
        // Gives bands 0 to 5 the levels -200, -100, 0, 100, 200 and 300.
        for(int i=0;i<6;i++)
            shortcut.putExtra("equalizer_value_shortcutkey" + i, 100 * i - 200);
        // create() runs before any start, so the effect fields stay null until applyShortcut is
        // called.
        ServiceController<BassBoosterService> controller = Robolectric.buildService(BassBoosterService.class).create();
        BassBoosterService service = controller.get();

        applyShortcut(controller, shortcut);

        BassBoost bassBoost = ReflectionHelpers.getField(service, "bassBoost");
        Virtualizer virtualizer = ReflectionHelpers.getField(service, "virtualizer");
        PresetReverb presetReverb = ReflectionHelpers.getField(service, "presetReverb");
        Equalizer equalizer = ReflectionHelpers.getField(service, "equalizer");
        assertTrue(bassBoost.getEnabled());
        assertEquals(600, bassBoost.getRoundedStrength());
        assertTrue(virtualizer.getEnabled());
        assertEquals(300, virtualizer.getRoundedStrength());
        assertTrue(presetReverb.getEnabled());
        assertEquals(PresetReverb.PRESET_LARGEHALL, presetReverb.getPreset());
        assertTrue(equalizer.getEnabled());
        // Expects every band the equalizer reports to hold 100*i-200, which holds only while it
        // reports no more than six bands.
        for(short i = 0; i < equalizer.getNumberOfBands(); i++)
            assertEquals(100 * i - 200, equalizer.getBandLevel(i));

        // This shortcut carries only two switches. The stored virtualizer strength is untouched,
        // so the virtualizer stays on, as checked below.
        applyShortcut(controller, ShortCutHandlerTest.shortcut()
                .putExtra("bassboost_enabled_shortcutkey", false)
                .putExtra("equalizer_enabled_shortcutkey", false));

        // Same instances, so the second onStartCommand reconfigured the existing effects instead
        // of building new ones.
        assertSame(bassBoost, ReflectionHelpers.getField(service, "bassBoost"));
        assertSame(equalizer, ReflectionHelpers.getField(service, "equalizer"));
        assertFalse(bassBoost.getEnabled());
        assertFalse(equalizer.getEnabled());
        assertTrue(virtualizer.getEnabled());
    }
}
