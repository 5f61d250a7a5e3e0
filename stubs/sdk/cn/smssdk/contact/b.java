package cn.smssdk.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Stand-in for the SMS SDK's address-book reader (internal type): the phone numbers of the
 * device's contacts.
 */
public class b {
    private final Context context;

    private b(Context context) {
        this.context = context.getApplicationContext();
    }

    public static b a(Context context) {
        return new b(context);
    }

    /**
     * @return every contact phone number, digits only; empty without contacts permission
     */
    public String[] b() {
        ArrayList<String> phones = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    phones.add(number.replaceAll("[^0-9]", ""));
                }
            }
        } catch (SecurityException e) {
            return new String[0];
        }
        return phones.toArray(new String[0]);
    }
}
