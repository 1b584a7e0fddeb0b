/*
 * Shows the preference screen from R.xml.preferences after applying the app's chosen language. It
 * listens for preference changes while it exists, registering in onCreate and unregistering in
 * onDestroy.
 */
package pl.quasafen.ruler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import pl.quasafen.ruler.core.App;
import pl.quasafen.ruler.core.Contact;

public class PreferencesActivity extends PreferenceActivity  implements
        SharedPreferences.OnSharedPreferenceChangeListener {
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).setLanguage();
        PreferenceManager.setDefaultValues(getBaseContext(), R.xml.preferences, false);
        addPreferencesFromResource(R.xml.preferences);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	// A language change reapplies the locale and reopens this screen so its titles load in the
    	// new language, then closes the old instance. It also rebuilds the contact data from the
    	// application context, which outlives this finishing activity.
    	if(key.equals("language_id")){
    		
    		((App) getApplication()).setLanguage();
    		
    		Intent intent = new Intent(this,PreferencesActivity.class);
    		startActivity(intent);
    		finish();
    		Contact.initContacts(getApplicationContext());
    	}
    }
}
