/*
 * Wraps the app's default shared preferences in static helpers. initialize must be called first;
 * until then every put returns false without storing anything and every get returns the caller's
 * default. Writes use commit, so they block until the value is stored and return whether that
 * succeeded. The per-mode helpers build keys from the mode number plus either a ruler position or
 * a fixed suffix.
 */
package pl.quasafen.ruler.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Prefs {
    public static SharedPreferences prefs;

    public static void initialize(Context ctx) {
        // Takes the application context, so passing an Activity here does not keep that Activity
        // referenced.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }

    public static boolean putString(String key, String value) {
        if (prefs == null) {
            return false;
        }

        return key == null ? prefs.edit().remove(key).commit()
                : prefs.edit().putString(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putInt(key, value).commit();
    }

    public static boolean putFloat(String key, float value) {
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putFloat(key, value).commit();
    }

    public static boolean putBool(String key, boolean value) {
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return prefs != null ? prefs.getString(key, defValue) : defValue;
    }

    public static int getInt(String key, int defValue) {
        return prefs != null ? prefs.getInt(key, defValue) : defValue;
    }

    public static float getFloat(String key, float defValue) {
        return prefs != null ? prefs.getFloat(key, defValue) : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }

    public static void putValue(float val, int mode, int position) {
        // Locale.US keeps the digits ASCII whatever the device's default locale is, so mode 2,
        // position 5 always maps to the key mode_2_position_5 and saved values stay readable after
        // a language change.
        String name = String.format(Locale.US, "mode_%d_position_%d", mode, position);
        Prefs.putFloat(name, val);
    }

    public static float getValue(float defValue, int mode, int position) {
        String name = String.format(Locale.US, "mode_%d_position_%d", mode, position);
        return Prefs.getFloat(name, defValue);
    }

    public static boolean getIsSquare(boolean defValue, int mode) {
        // One flag per mode, so each mode remembers its own pipe shape.
        String name = String.format(Locale.US, "mode_%d_pipe_type", mode);
        return Prefs.getBoolean(name, defValue);
    }

    public static void putIsSquare(boolean isSquare, int mode) {
        String name = String.format(Locale.US, "mode_%d_pipe_type", mode);
        Prefs.putBool(name, isSquare);
    }

    public static int getMode(int defaultMode) {
        return Prefs.getInt("mode", defaultMode);
    }

    public static void putMode(int mode) {
        Prefs.putInt("mode", mode);
    }

    /**
     * Stored under mode_from, separate from the current mode, which is stored under mode.
     */
    public static int getConvertFrom(int defaultFrom) {
        return Prefs.getInt("mode_from", defaultFrom);
    }

    public static void putConvertFrom(int newFrom) {
        Prefs.putInt("mode_from", newFrom);
    }

}
