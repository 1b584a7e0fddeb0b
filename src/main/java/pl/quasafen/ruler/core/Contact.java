/*
 * Builds the contact list from numbered string resources. initContacts reads a count, looks up
 * each entry's strings by name and stores the results in the static contacts array; getTitles then
 * extracts the display names in the same order.
 */
package pl.quasafen.ruler.core;

import android.content.Context;
import android.content.res.Resources;

import pl.quasafen.ruler.R;

public class Contact {
    public String email;
    public String name;
    public int nameId;
    public int addressId;
    public String address;
    public int phonesId;
    public float lat = 52.2f;
    public float lng = 20.0f;

    /**
     * Name, address and email are resolved to text here, while the phones entry is kept only as a
     * resource id. Latitude and longitude are parsed from strings; if parsing fails the defaults
     * stay, and if only the longitude fails, the parsed latitude is kept alongside the default
     * 20.0 longitude.
     */
    public Contact(Context context, int aName, int aAddress, int aPhones, int aEmail, int aLat, int aLng) {
        nameId = aName;
        addressId = aAddress;
        phonesId = aPhones;

        email = context.getString(aEmail);
        name = context.getString(aName);
        address = context.getString(aAddress);

        try {
            lat = Float.parseFloat(context.getString(aLat));
            lng = Float.parseFloat(context.getString(aLng));
        } catch (Exception e) {
            Utils.log("wrong contact data");
        }
    }

    public static Contact[] contacts;

    public static void initContacts(Context context) {
        int contactsCount = Integer.parseInt(context.getResources().getString(R.string.contacts_count));
        contacts = new Contact[contactsCount];

        Resources r = context.getResources();
        String resType = "string";

        for (int i=0;i<contactsCount;i++) {
            // Resource names are numbered from 1 while the array is 0-based, so entry 0 reads
            // contact_name_1.
            int j = i + 1;

            // getIdentifier returns 0 for a name that does not exist. Only the latitude and
            // longitude lookups sit inside the constructor's try block, so a missing name, address
            // or email entry makes getString throw and ends the whole initialization.
            int contactNameId = r.getIdentifier(String.format("contact_name_%d", j), resType, App.PACKAGE_NAME);
            int contactAddressId = r.getIdentifier(String.format("contact_address_%d", j), resType, App.PACKAGE_NAME);
            int contactPhonesId = r.getIdentifier(String.format("contact_phones_%d", j), resType, App.PACKAGE_NAME);
            int contactEmailId = r.getIdentifier(String.format("contact_email_%d", j), resType, App.PACKAGE_NAME);
            int contactLatId = r.getIdentifier(String.format("contact_lat_%d", j), resType, App.PACKAGE_NAME);
            int contactLngId = r.getIdentifier(String.format("contact_lng_%d", j), resType, App.PACKAGE_NAME);

            contacts[i] = new Contact(context, contactNameId,
                    contactAddressId, contactPhonesId, contactEmailId, contactLatId, contactLngId);
        }
    }

    public static CharSequence[] getTitles(Contact[] contactArray) {
        String[] result = new String[contactArray.length];

        for(int i = 0; i < contactArray.length; ++i) {
            result[i] = contactArray[i].name;
        }

        return result;
    }
}
