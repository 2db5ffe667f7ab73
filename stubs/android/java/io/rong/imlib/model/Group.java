/* Replacement of the IM SDK's group info (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A group as the IM UI shows it: id, name and portrait.
 */
public class Group
{
    private final String mId;
    private final String mName;
    private final Uri mPortraitUri;

    public Group(String id, String name, Uri portraitUri)
    {
        mId = id;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public Uri getPortraitUri()
    {
        return mPortraitUri;
    }
}
