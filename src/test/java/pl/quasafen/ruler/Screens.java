package pl.quasafen.ruler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.quasafen.ruler.core.App;

/**
 * Opens the app's screens as the app does, and acts on them as a user would.
 */
class Screens {
	static final int[] RULERS = { R.id.container_ruler_0_ref, R.id.container_ruler_1_ref,
			R.id.container_ruler_2_ref, R.id.container_ruler_3_ref, R.id.container_ruler_4_ref,
			R.id.container_ruler_5_ref };

	/** Starts the activity that the manifest names as the launcher. */
	static Activity launch() {
		// Goes through the package manager, so the test follows whichever activity the manifest
		// marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.PACKAGE_NAME);
		try {
			return Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher's menu and clicks entry 1 to 5, returning the screen it starts. */
	static <T extends Activity> ActivityController<T> open(int menuId, Class<T> screen) {
		Activity start = launch();
		start.findViewById(menuId).performClick();
		// Uses the intent the menu actually sent, so the screen gets the same extras as in the
		// app.
		return Robolectric.buildActivity(screen, shadowOf(start).getNextStartedActivity()).setup();
	}

	static <T extends Activity> ActivityController<T> reopen(ActivityController<T> controller, Class<T> screen) {
		// Leaves through the back button as a user would, then builds a fresh instance from the
		// same intent. Anything expected to survive must outlive the instance.
		controller.get().findViewById(R.id.btn_back).performClick();
		controller.pause().stop().destroy();
		return Robolectric.buildActivity(screen, controller.getIntent()).setup();
	}

	/** Types text into an input and commits it with Done. */
	static void type(EditText input, String text) {
		input.setText(text);
		// Sends Done as a keyboard would, then runs posted work so results are in place before the
		// asserts.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShadowLooper.idleMainLooper();
	}

	/** Types the values into the ruler screen's inputs, from the first ruler on. */
	static void typeRulers(Activity ruler, String... values) {
		for (int i = 0; i < values.length; i++) {
			type((EditText) ruler.findViewById(RULERS[i]).findViewById(R.id.edit_ruler), values[i]);
		}
	}

	/** Clicks a button that opens a list dialog, then the list's item at which. */
	static AlertDialog choose(Activity activity, int buttonId, int which) {
		activity.findViewById(buttonId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A negative which only opens the dialog and returns it, so its items can be inspected.
		if (which >= 0) {
			shadowOf(dialog).clickOnItem(which);
			ShadowLooper.idleMainLooper();
		}
		return dialog;
	}

	static Intent nextStarted(Activity activity) {
		// Consumes the intent: each call returns the next one, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
