/*
 * Checks that the launcher shows the English start menu and that each of its five entries starts
 * the matching screen, then tests the Utils helpers for ordinal suffixes and time strings.
 */
package pl.quasafen.ruler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import pl.quasafen.ruler.core.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherMenuStartsEachScreen() {
		Activity start = Screens.launch();
		assertEquals("Ruler", ((TextView) start.findViewById(R.id.txt_menu_title_1)).getText().toString());

		int[] entries = { R.id.menu_main_1, R.id.menu_main_2, R.id.menu_main_3, R.id.menu_main_4, R.id.menu_main_5 };
		Class<?>[] screens = { RulerActivity.class, ConverterActivity.class, ContactsActivity.class,
				SupportActivity.class, PreferencesActivity.class };
		for (int i = 0; i < entries.length; i++) {
			start.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void ordinalNumbersAndTimeStrings() {
		// Zero and negative numbers give a 0? placeholder; numbers ending in 11, 12 or 13 take th,
		// even past a hundred, as 112 and 213 show.
		assertEquals("0?", Utils.getOrdinalNumber(0));
		assertEquals("0?", Utils.getOrdinalNumber(-3));
		assertEquals("1st", Utils.getOrdinalNumber(1));
		assertEquals("22nd", Utils.getOrdinalNumber(22));
		assertEquals("103rd", Utils.getOrdinalNumber(103));
		assertEquals("4th", Utils.getOrdinalNumber(4));
		assertEquals("11th", Utils.getOrdinalNumber(11));
		assertEquals("112th", Utils.getOrdinalNumber(112));
		assertEquals("213th", Utils.getOrdinalNumber(213));

		// A null time gives (?) instead of throwing.
		assertEquals("(?)", Utils.getFormattedTimeString(null, "%H:%M"));
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched only for these conversions and restored in finally so that
		// other tests keep the machine's zone; the UTC input is shown one hour later in that zone.
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
			assertEquals("02.01.2024, 04:05", Utils.getFullTimeString("2024-01-02T03:05:00Z"));
			assertEquals("02.01.2024, 15:05", Utils.longToTimeString(1704204300000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
