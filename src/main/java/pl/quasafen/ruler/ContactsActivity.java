/*
 * Builds a screen listing every entry of the static Contact.contacts array, one inflated row per
 * contact, with a back button that closes it. onCreate adds the rows in array order, then applies
 * the Roboto font to the whole content view, so the font pass also reaches the rows already added.
 * Tapping a row's button area opens a map app through a geo intent built from that contact's
 * coordinates. onResume reinitializes the contact data with this activity as context.
 */
package pl.quasafen.ruler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import pl.quasafen.ruler.core.Contact;
import pl.quasafen.ruler.core.FontUtils;
import pl.quasafen.ruler.core.Utils;

public class ContactsActivity extends BaseActivity {
	LinearLayout contactContainer;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		contactContainer = (LinearLayout) findViewById(R.id.contacts_container);
		btnBack = (Button)findViewById(R.id.btn_back);
		// The index is passed so each row's click listener can look its contact up again when
		// tapped.
		for (int i = 0; i < Contact.contacts.length; i++) {
			addContactElement(Contact.contacts[i], contactContainer, i);
		}
		FontUtils.setRobotoFont(this,findViewById(android.R.id.content));
		setupListeners();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Contact.initContacts(this);
	}
	
	/**
	 * The row is inflated with a null parent, so the LinearLayout applies its own default layout
	 * params when the row is appended.
	 */
	private void addContactElement(Contact contact, LinearLayout linearLayout, int position) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contactElement = mInflater.inflate(R.layout.row_contact, null);
		TextView txtName = (TextView) contactElement.findViewById(R.id.txt_contact_title);
		TextView txtAddress = (TextView) contactElement.findViewById(R.id.txt_contact_address);
		TextView txtPhones = (TextView) contactElement.findViewById(R.id.txt_contact_phones);
		TextView txtEmail = (TextView) contactElement.findViewById(R.id.txt_contact_email);
		LinearLayout buttonContainer = (LinearLayout) contactElement.findViewById(R.id.button_container);
		
		buttonContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Contact contact = Contact.contacts[position];
				String name = contact.name + System.getProperty("line.separator") + contact.address;
				// Locale.US keeps a dot as the decimal separator in %f. A locale such as Polish
				// would write commas and break the geo URI. For example, lat 52.23 is written as
				// 52.230000.
				String url = String.format(Locale.US,"geo:%f,%f?q=%f,%f(\"%s\")&z=17", contact.lat,contact.lng,contact.lat,contact.lng, name);
				Uri uri = Uri.parse(url);
				Utils.log("String: " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		txtName.setText(contact.nameId);

		String address = getString(contact.addressId);
		address.replace("\n", System.getProperty("line.separator"));
		txtAddress.setText(address);

		String phones = getString(contact.phonesId);
		phones.replace("\n", System.getProperty("line.separator"));
		txtPhones.setText(phones);

		txtEmail.setText(contact.email);
		linearLayout.addView(contactElement);
	}

	private void setupListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
