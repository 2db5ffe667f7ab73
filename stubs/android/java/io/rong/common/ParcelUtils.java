/* Replacement of the IM SDK's parcel helper (io.rong.common, not served by any registry), written from the app's calls. */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an optional Parcelable (a marker, then its fields) and reads it back through the CREATOR of
 * its class. Message contents use it for the user info they carry.
 */
public class ParcelUtils
{
    private static final int ABSENT = 0;
    private static final int PRESENT = 1;

    public static void writeToParcel(Parcel out, Parcelable model)
    {
        if (model == null)
        {
            out.writeInt(ABSENT);
        } else
        {
            out.writeInt(PRESENT);
            model.writeToParcel(out, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls)
    {
        if (in.readInt() != PRESENT)
        {
            return null;
        }
        try
        {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
            return creator.createFromParcel(in);
        } catch (Exception e)
        {
            RLog.e("ParcelUtils", "no CREATOR in " + cls.getName(), e);
            return null;
        }
    }
}
