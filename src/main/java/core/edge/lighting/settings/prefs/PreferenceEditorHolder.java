/*
 * Wraps the private preferences file edge_lighting_settings. Each getter reads one key and falls
 * back to a fixed default. Each setter puts a value through the shared editor and applies it.
 * Callers such as RoundViewActivity also write keys through editor directly, so the key strings
 * here and at those callers must match exactly. getSpeed is static so it can be read without
 * creating a holder.
 */
package core.edge.lighting.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings of edge lighting, rounded corners and the app's ad state, with one shared
 * editor that callers put values into and apply.
 */
public class PreferenceEditorHolder {
    /**
     * Every getter, setter and getSpeed open this file. Renaming it would leave the values saved
     * earlier in the old file, and the getters would return their defaults.
     */
    public static final String PREFS_NAME = "edge_lighting_settings";

    public SharedPreferences preferences;
    /**
     * One editor per holder, shared by the setters and by outside callers. Edits on an editor
     * collect until apply, so any apply commits everything put on it so far, whoever put it.
     */
    public SharedPreferences.Editor editor;
    // True until ApplistActivity has filled package_list once.
    public String firstRunKey = "key_first_run";

    public PreferenceEditorHolder(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public int getColor1() {
        // getInt throws ClassCastException if the key was stored as another type, so writers must
        // store these colours as ints.
        return preferences.getInt("key_current_edge_color", 0xFF00BFFF);
    }

    public int getColor2() {
        return preferences.getInt("key_current_edge_color_2", 0xFFFF4081);
    }

    /** How long one notification lights the edge, in milliseconds. */
    public int getDuration() {
        return preferences.getInt("key_current_edge_duration", 5000);
    }

    /** The alpha as stored, 0 to 255. */
    public int getOpacity() {
        return preferences.getInt("key_current_edge_alpha_color", 255);
    }

    public int getRadius() {
        return preferences.getInt("key_edge_radius_round", 10);
    }

    public static int getSpeed(Context context) {
        // Opens the preferences on each call, so the result is always the current stored value;
        // the default is 1000.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("key_current_edge_speed", 1000);
    }

    public int getThickness() {
        return preferences.getInt("key_current_edge_thick", 10);
    }

    /** 1 galaxy, 2 flashing. */
    public int getLightingType() {
        // The stored number is returned unchecked; values other than 1 and 2 pass through as they
        // are.
        return preferences.getInt("key_current_edge_lighting_type", 1);
    }

    public boolean isEnabled() {
        return preferences.getBoolean("edge_switch_enable", false);
    }

    public boolean isMixEnabled() {
        return preferences.getBoolean("key_edge_mix_color", false);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("edge_switch_enableNotification", false);
    }

    public boolean isScreenEnabled() {
        return preferences.getBoolean("edge_switch_enableScreen", false);
    }

    public boolean isCallEnabled() {
        return preferences.getBoolean("edge_switch_enableCall", false);
    }

    /** Whether the rounded-corner overlay is on (RoundViewActivity's switch). */
    public boolean isRoundEnabled() {
        // Written directly through editor by RoundViewActivity's switch, not by a setter here.
        return preferences.getBoolean("key_round_enable", false);
    }

    /** The alpha of the black filter over the whole screen, 0 to 255. */
    public int getScreenRoundOpacity() {
        // The default 0 is a fully transparent filter, so the screen is not darkened until the
        // user moves the bar.
        return preferences.getInt("key_opacity_screen_round", 0);
    }

    /** The alpha of the black corners, 0 to 255. */
    public int getRoundOpacity() {
        return preferences.getInt("key_opacity_round", 255);
    }

    /** The corners' radius, in dp. */
    public int getRoundRadius() {
        return preferences.getInt("key_radius_round", 20);
    }

    public boolean isPremium() {
        // LightingLauncher.isAdFree reads this to decide whether ads load; the default false means
        // ads load until a purchase is stored.
        return preferences.getBoolean("key_premium", false);
    }

    public void setCallEnabled(boolean enabled) {
        // apply returns before the disk write finishes; the new value can be read at once from
        // this process.
        editor.putBoolean("edge_switch_enableCall", enabled).apply();
    }

    public void setNotificationEnabled(boolean enabled) {
        editor.putBoolean("edge_switch_enableNotification", enabled).apply();
    }

    public void setPremium(boolean premium) {
        editor.putBoolean("key_premium", premium).apply();
    }

    public void setAdsRemoved(boolean removed) {
        editor.putBoolean("key_ads_removed", removed).apply();
    }
}
