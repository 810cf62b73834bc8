/*
 * Converts a preset id into the preset index kept in the default SharedPreferences.
 */
package com.dalviren.bassboosterprr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PresetRetriever {

    private SharedPreferences preferences;

    public PresetRetriever(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Built-in presets (0 to 21) are their own ids; custom preset n is index 21+n
    public int getPresetWithId(int id) {
        if(id <= 21)
            return id;
        // Custom slots are probed from 1 upward until a slot's _id key is missing. With ids 1001
        // and 1002 in slots 1 and 2, id 1002 gives 23, and an unmatched id returns 0.
        for(int n = 1; preferences.contains("equalizer_custom_values_key" + n + "_id"); n++) {
            if(preferences.getInt("equalizer_custom_values_key" + n + "_id", 0) == id)
                return 21 + n;
        }
        return 0;
    }
}
