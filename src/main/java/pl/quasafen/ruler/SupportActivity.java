/*
 * Builds a support email with a photo attached and sends it to a contact picked from
 * Contact.contacts. The camera writes the picture to a fixed file, and its Uri is kept in
 * imageUri, which also survives recreation of the screen. The send button is enabled only after
 * both a photo has loaded and a contact has been picked. Camera and email results return through
 * onActivityResult, told apart by their request codes.
 */
package pl.quasafen.ruler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import pl.quasafen.ruler.core.Contact;
import pl.quasafen.ruler.core.FontUtils;
import pl.quasafen.ruler.core.Utils;

public class SupportActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell camera results from email results.
	 */
	private final int TAKE_PICTURE = 123321;

	protected static final int SEND_EMAIL = 958323;
	private Button btnBack;
	ImageView imgPhoto;
	TextView btnPhoto;
	Button btnSelect;
	Button btnSend;

	/**
	 * -1 means no contact has been picked yet, which keeps send disabled.
	 */
	int contactIndex = -1;
	boolean photoTaken = false;

	LinearLayout contactContainer;

	private File photo;

	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		contactContainer = (LinearLayout) findViewById(R.id.contacts_container);
		btnBack = (Button) findViewById(R.id.btn_back);
		imgPhoto = (ImageView) findViewById(R.id.img_photo);
		btnPhoto = (TextView) findViewById(R.id.btn_take_photo);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSelect = (Button) findViewById(R.id.btn_select_contact);

		FontUtils.setRobotoFont(this, findViewById(android.R.id.content));
		// The same file is used for every capture, so each new photo overwrites the last.
		photo = new File(Environment.getExternalStorageDirectory(), "support_photo.jpg");
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		setupListeners();
		updateSubmit();
	}

	private void setupListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		imgPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SupportActivity.this);

				// The dialog items follow the order of Contact.contacts, so which indexes straight
				// into it.
				builder.setTitle(R.string.select_contact_dialog_title).setItems(Contact.getTitles(Contact.contacts), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index
						// position
						// of the selected item
						contactIndex = which;
						updateSubmit();
						btnSelect.setText(Contact.contacts[which].name);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// contactIndex is at least 0 here, because updateSubmit enables the button only
				// after a pick.
				String email = Contact.contacts[contactIndex].email;

				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_title));
				emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_body));
				// Attaches the file Uri that takePhoto set.
				emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivityForResult(emailIntent, SEND_EMAIL);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a result that comes back after the system recreated this screen.
		outState.putParcelable("imageUri", imageUri);
	}

	public void takePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// this is the URI the image will have after the picture is taken
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		// The Uri is stored before launch so that onSaveInstanceState can keep it.
		imageUri = Uri.fromFile(photo);
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SEND_EMAIL: {
			// OK shows a sent message and closes the screen, and CANCELED shows a not-sent message
			// and stays. Any other code does nothing.
			if (resultCode == Activity.RESULT_OK) {
				Utils.alert(getString(R.string.message_sent), this);
				finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Utils.alert(getString(R.string.message_not_sent), this);
			}
			break;
		}
		case TAKE_PICTURE: {
			if (resultCode == Activity.RESULT_OK) {

				// get image from camera
				Uri selectedImage = imageUri;
				// The bitmap is loaded from the file. On failure an alert is shown and photoTaken
				// stays unchanged, so send stays disabled.
				getContentResolver().notifyChange(selectedImage, null);
				ContentResolver cr = getContentResolver();
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					imgPhoto.setImageBitmap(bitmap);
					setImageTaken(true);
				} catch (Exception e) {
					Utils.alert(getString(R.string.error_taking_image), this);
				}
			}
			// This runs for every camera result, including a cancelled one.
			mApp.setLanguage();
			break;
		}
		}
	}

	private void setImageTaken(boolean b) {
		photoTaken = b;
		if (!b) {
			imgPhoto.setVisibility(View.GONE);
			btnPhoto.setVisibility(View.VISIBLE);
		} else {
			imgPhoto.setVisibility(View.VISIBLE);
			btnPhoto.setVisibility(View.GONE);
		}
		updateSubmit();
	}

	/**
	 * Send is enabled only when a photo has loaded and a contact has been picked; every state
	 * change calls this.
	 */
	private void updateSubmit() {
		if (photoTaken && contactIndex >= 0) {
			btnSend.setEnabled(true);
		} else {
			btnSend.setEnabled(false);
		}
	}

}
