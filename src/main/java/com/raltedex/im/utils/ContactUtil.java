/*
 * Queries the Phone data table for name and number, strips spaces and dashes from each number, and
 * keeps only the first row for each number. The result is a list of ContactModel in name order.
 */
package com.raltedex.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.raltedex.im.model.ContactModel;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the phone's address book (needs READ_CONTACTS; callers check it first). Slow: call it off
 * the main thread.
 */
public class ContactUtil
{
    private final Context mContext;

    public ContactUtil(Context context)
    {
        // The application context is kept when there is one, so a long read does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Every phone number of the address book with its contact's name, sorted by name, each number
     * once (spaces and dashes removed). An empty list when nothing can be read.
     *
     * @throws JSONException kept in the signature for the callers, which handle it
     */
    public List<ContactModel> getContactInfo() throws JSONException
    {
        final List<ContactModel> list = new ArrayList<>();
        // Holds the normalized numbers seen so far; the add call below both checks and records
        // each one.
        final Set<String> phones = new HashSet<>();

        final ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try
        {
            // The projection puts the name in column 0 and the number in column 1, which the
            // getString calls below rely on.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    },
                    null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // A null cursor means the provider gave nothing; the empty list goes back and no
            // exception is raised.
            if (cursor == null)
            {
                return list;
            }
            while (cursor.moveToNext())
            {
                final String name = cursor.getString(0);
                final String phone = normalizePhone(cursor.getString(1));
                // Because rows come sorted by name, the first name wins a duplicate: "Ann" with
                // 138-0000 and "Bob" with 138 0000 both become 1380000, and only Ann is kept.
                if (TextUtils.isEmpty(phone) || !phones.add(phone))
                {
                    continue;
                }
                final ContactModel model = new ContactModel();
                // A contact with no name is listed under its number.
                model.setName(TextUtils.isEmpty(name) ? phone : name);
                model.setPhone(phone);
                list.add(model);
            }
        } catch (SecurityException e)
        {
            // Permission withdrawn meanwhile: nothing can be read.
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Removes only spaces and dashes: "+1 555-0100" becomes "+15550100", while "(555)0100" keeps
     * its brackets. Numbers that differ only in such characters are kept as separate entries.
     */
    private static String normalizePhone(String phone)
    {
        if (phone == null)
        {
            return null;
        }
        return phone.replace(" ", "").replace("-", "").trim();
    }
}
