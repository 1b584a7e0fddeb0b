/*
 * Sets up process-wide state when the application starts: opens the shared preferences, applies
 * the stored interface language, then initializes modes, units and the contact list. The order
 * matters, because the language lookup reads preferences and the later steps resolve strings only
 * after the locale has been applied.
 */
package pl.quasafen.ruler.core;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import pl.quasafen.ruler.Language;

public class App extends Application {
    public static final String PACKAGE_NAME = "pl.quasafen.ruler";

    public static final String PREFERENCES_NAME = "ruler_prefs";

    public static final boolean production = false;

    public App() {
        Utils.log("created application");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first; until it does, the Prefs getters return their defaults, so the stored
        // language would be ignored.
        Prefs.initialize(this);
        setLanguage();
        Mode.initModes(this);
        Unit.initUnits();
        Contact.initContacts(this);
    }

    public void setLanguage() {
        String language_id = Prefs.getString("language_id", Language.LANGUAGE_DEFAULT);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale locale = Locale.getDefault();

        if (!language_id.equals(Language.LANGUAGE_DEFAULT)) {
            try {
                locale = new Locale(language_id);
            } catch (Exception e) {
                locale = Locale.getDefault();
            }
        }

        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
