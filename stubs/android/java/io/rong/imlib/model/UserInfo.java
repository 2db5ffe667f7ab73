/* Replacement of the IM SDK's user info (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the IM client knows it: id, display name and portrait.
 */
public class UserInfo implements Parcelable
{
    private String mUserId;
    private String mName;
    private Uri mPortraitUri;

    public UserInfo(String userId, String name, Uri portraitUri)
    {
        mUserId = userId;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public UserInfo(Parcel in)
    {
        mUserId = in.readString();
        mName = in.readString();
        String portrait = in.readString();
        mPortraitUri = portrait == null ? null : Uri.parse(portrait);
    }

    public String getUserId()
    {
        return mUserId;
    }

    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public Uri getPortraitUri()
    {
        return mPortraitUri;
    }

    public void setPortraitUri(Uri portraitUri)
    {
        mPortraitUri = portraitUri;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mUserId);
        dest.writeString(mName);
        dest.writeString(mPortraitUri == null ? null : mPortraitUri.toString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>()
    {
        @Override
        public UserInfo createFromParcel(Parcel source)
        {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size)
        {
            return new UserInfo[size];
        }
    };
}
