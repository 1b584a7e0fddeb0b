/*
 * Shows the start menu and opens one screen per entry. The menu id and the screen class at the
 * same index of the two arrays form a pair, so both arrays must keep the same order. The loop runs
 * over MENU_IDS, so SCREENS needs at least as many entries.
 */
package pl.quasafen.ruler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.quasafen.ruler.core.FontUtils;

/**
 * Start menu: entries 1 to 5 open the ruler, converter, contacts, support and settings screens.
 */
public class StartActivity extends BaseActivity {

	private static final int[] MENU_IDS = new int[] { R.id.menu_main_1, R.id.menu_main_2, R.id.menu_main_3,
			R.id.menu_main_4, R.id.menu_main_5 };

	private static final Class<?>[] SCREENS = new Class<?>[] { RulerActivity.class, ConverterActivity.class,
			ContactsActivity.class, SupportActivity.class, PreferencesActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		FontUtils.setRobotoFont(this, findViewById(android.R.id.content));

		for (int i = 0; i < MENU_IDS.length; i++) {
			// Copied into a final local so each listener keeps its own class instead of reading
			// the loop index later.
			final Class<?> screen = SCREENS[i];
			findViewById(MENU_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(StartActivity.this, screen));
				}
			});
		}
	}
}
