/*
 * Robolectric tests for the contacts and support screens, each opened by clicking its start-menu
 * entry through Screens.open. The contacts test checks the rows and the map intent that a row
 * starts. The support tests drive the photo flow: takePhoto clicks the photo area, takes the
 * output uri from the camera intent, writes a JPEG there or leaves no file, and can recreate the
 * screen before it delivers RESULT_OK. After that, a chosen contact enables sending. The
 * ReadingMedia shadow makes the screen decode the file that was really written, so each test
 * controls whether loading the photo succeeds.
 */
package pl.quasafen.ruler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactsAndSupportTest.ReadingMedia.class)
public class ContactsAndSupportTest {

	/** Reads the photo from its file, as a device does, where Robolectric's own answers any uri. */
	@Implements(MediaStore.Images.Media.class)
	public static class ReadingMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			// The bitmap comes from the bytes at the uri, so the result depends on whether
			// takePhoto wrote a JPEG at the output path.
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Test
	public void contactsListSevenRowsAndOpenTheMap() {
		ContactsActivity activity = Screens.open(R.id.menu_main_3, ContactsActivity.class).get();
		ViewGroup rows = activity.findViewById(R.id.contacts_container);
		assertEquals(7, rows.getChildCount());
		for (int i = 0; i < 7; i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.txt_contact_title);
			// Only the first word of each title is checked; the text after the first space may
			// differ from row to row.
			assertEquals("Office", title.getText().toString().split(" ")[0]);
		}
		assertEquals("Office Kraków",
				((TextView) rows.getChildAt(1).findViewById(R.id.txt_contact_title)).getText().toString());

		// The row's button must start a geo view intent with the coordinates in both the path and
		// the q parameter, followed by a label in parentheses.
		rows.getChildAt(1).findViewById(R.id.button_container).performClick();
		Intent map = Screens.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:50.064701,19.945000?q=50.064701,19.945000("));
	}

	/** Clicks the photo area and answers the camera intent, writing a JPEG first if asked. */
	private Uri takePhoto(SupportActivity activity, boolean writeJpeg) throws Exception {
		return takePhoto(activity, writeJpeg, null);
	}

	/** As above; the screen is recreated by the system while the camera is open, when given. */
	private Uri takePhoto(SupportActivity activity, boolean writeJpeg, ActivityController<SupportActivity> recreated)
			throws Exception {
		activity.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = Screens.nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen picks where the camera writes, and the test reads that uri back and treats
		// its path as a plain file.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		// Deleted first so that a file left behind by an earlier run cannot make an unwritten
		// photo look readable.
		file.delete();
		if (writeJpeg) {
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// An 8 by 8 bitmap compressed at quality 90 is enough to make a decodable JPEG.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		if (recreated != null) {
			// Recreating before the result arrives checks that the screen keeps the pending output
			// uri across a restart; the result then goes to the new instance.
			activity = recreated.recreate().get();
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// Runs posted work so that the photo is loaded before the caller makes its assertions.
		ShadowLooper.idleMainLooper();
		return output;
	}

	@Test
	public void supportSendsPhotoToChosenContact() throws Exception {
		SupportActivity activity = Screens.open(R.id.menu_main_4, SupportActivity.class).get();
		// Send stays disabled until there is both a readable photo and a chosen contact; the
		// checks before and after each step cover both conditions.
		assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
		Uri photo = takePhoto(activity, true);
		assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
		Screens.choose(activity, R.id.btn_select_contact, 2);
		assertTrue(activity.findViewById(R.id.btn_send).isEnabled());

		activity.findViewById(R.id.btn_send).performClick();
		Intent email = Screens.nextStarted(activity);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// Contact index 2 decides the single recipient, and the attached stream is the same uri
		// the camera wrote to.
		assertArrayEquals(new String[] { "gdansk@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(photo, email.getParcelableExtra(Intent.EXTRA_STREAM));

		// A cancelled send only shows a toast and leaves the screen open; RESULT_OK shows the sent
		// message and finishes it.
		shadowOf(activity).receiveResult(email, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.message_not_sent), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(email, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void photoArrivesAfterTheScreenWasRecreated() throws Exception {
		ActivityController<SupportActivity> controller = Screens.open(R.id.menu_main_4, SupportActivity.class);
		Uri photo = takePhoto(controller.get(), true, controller);
		SupportActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_photo).getVisibility());
		Screens.choose(activity, R.id.btn_select_contact, 0);
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(photo, Screens.nextStarted(activity).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void unreadablePhotoShowsAnError() throws Exception {
		SupportActivity activity = Screens.open(R.id.menu_main_4, SupportActivity.class).get();
		// No JPEG is written, so loading fails: an error toast appears, and send stays disabled
		// even after a contact is chosen.
		takePhoto(activity, false);
		assertEquals(activity.getString(R.string.error_taking_image), ShadowToast.getTextOfLatestToast());
		Screens.choose(activity, R.id.btn_select_contact, 0);
		assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
	}
}
