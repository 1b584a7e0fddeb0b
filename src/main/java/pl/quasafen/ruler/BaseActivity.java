package pl.quasafen.ruler;

import android.app.Activity;
import android.os.Bundle;

import pl.quasafen.ruler.core.App;

/**
 * Base of the app's screens: holds the application and opens each screen in the stored language.
 */
public class BaseActivity extends Activity {
	protected App mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (App) getApplication();
		// Called after super.onCreate but before any subclass calls setContentView, so layouts
		// inflate in the stored language.
		mApp.setLanguage();
	}
}
