/*
 * Robolectric tests for the settings screen. chooseLanguage sets the language list value, which
 * must start a fresh settings screen, and the test builds that screen from the captured intent, as
 * the system would. The language test checks that screens opened later apply the stored language
 * even after the system configuration returns to English. Choosing "default" restores English. The
 * speed test stores a limit, then reads the color that the ruler screen gives a fixed speed.
 */
package pl.quasafen.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
	private ActivityController<PreferencesActivity> controller;
	private PreferencesActivity settings;

	@Before
	public void openSettings() {
		controller = Screens.open(R.id.menu_main_5, PreferencesActivity.class);
		settings = controller.get();
	}

	/** Chooses a language as the list's dialog does; the screen closes, and the one it restarts is returned. */
	@SuppressWarnings("deprecation")
	private PreferencesActivity chooseLanguage(String id) {
		((ListPreference) settings.findPreference("language_id")).setValue(id);
		// The old screen is destroyed, and the restart intent it started becomes the new
		// controller, so later calls act on the restarted instance.
		Intent restart = Screens.nextStarted(settings);
		assertEquals(PreferencesActivity.class.getName(), restart.getComponent().getClassName());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(PreferencesActivity.class, restart).setup();
		return controller.get();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void chosenLanguageIsShownByTheScreensOpenedAfter() {
		PreferencesActivity closed = settings;
		settings = chooseLanguage("pl");
		assertEquals("Język", settings.findPreference("language_id").getTitle().toString());
		// the system's own configuration comes back, as after a rotation: each screen applies the language again
		RuntimeEnvironment.setQualifiers("en");
		Activity start = Screens.launch();
		// Launched after the reset, the start screen still shows Polish, because BaseActivity
		// applies the stored language in every screen's onCreate.
		assertEquals("Linijka", ((TextView) start.findViewById(R.id.txt_menu_title_1)).getText().toString());
		assertEquals("Polski", settings.getResources().getStringArray(R.array.languages)[1]);

		settings = chooseLanguage("default");
		assertEquals("Language", settings.findPreference("language_id").getTitle().toString());
		// The restart intent from the first change was already taken from this instance, so
		// anything left now would mean the destroyed screen also reacted to the second change.
		assertNull("a closed settings screen opens no other", Screens.nextStarted(closed));
	}

	/** Sets the speed limit, then types a real speed of 2 m/s on the ruler screen. */
	@SuppressWarnings("deprecation")
	private int speedColorWithLimit(String limit) {
		((EditTextPreference) settings.findPreference("max_speed")).setText(limit);
		RulerActivity ruler = Screens.open(R.id.menu_main_1, RulerActivity.class).get();
		Screens.typeRulers(ruler, "7200", "2", "1000", "1000");
		TextView speed = ruler.findViewById(R.id.txt_result_2);
		assertEquals("2 m/s", speed.getText().toString());
		return speed.getCurrentTextColor();
	}

	@Test
	public void speedAboveTheLimitShowsRed() {
		// 2 m/s is above a limit of 1.5 and shows dark red, but below 3 and shows gold; the limit
		// is set as text, the way the preference stores it.
		assertEquals(settings.getColor(R.color.color_red_dark), speedColorWithLimit("1.5"));
		assertEquals(settings.getColor(R.color.color_gold), speedColorWithLimit("3"));
	}
}
