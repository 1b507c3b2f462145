package com.telvotor.wm.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telvotor.wm.application.BaseApplication;

/**
 * Reads the phone entry picked from the address book (a CommonDataKinds.Phone uri).
 */
public class ContactUtil {

    private ContactUtil() {
    }

    /**
     * @return {name, number without spaces or dashes}, or null when the entry cannot be read
     */
    public static String[] getContactInfo(Uri phoneUri) {
        if (phoneUri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getContext().getContentResolver().query(phoneUri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String number = cursor.getString(1);
            return new String[]{cursor.getString(0), number == null ? "" : number.replace(" ", "").replace("-", "")};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
