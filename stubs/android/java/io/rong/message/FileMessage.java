/* Replacement of the IM SDK's file message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A file. JSON: {"name", "size" (bytes), "type" (the name's suffix), "fileUrl" (a remote file) or
 * "data" (the file as base64), "extra", "user"}; a received embedded file is written to the cache
 * directory.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class FileMessage extends MessageContent
{
    private String mName;
    private long mSize;
    private String mType;
    private Uri mFileUrl;
    private Uri mLocalPath;
    private String mExtra;

    public FileMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mName = optString(json, "name");
        mSize = json.optLong("size");
        mType = optString(json, "type");
        String remote = optString(json, "fileUrl");
        mFileUrl = remote == null ? null : Uri.parse(remote);
        mLocalPath = MediaData.write(optString(json, "data"), MediaData.suffix(mName, ""));
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private FileMessage(Uri localPath)
    {
        mLocalPath = localPath;
        mName = localPath == null ? null : localPath.getLastPathSegment();
        String suffix = MediaData.suffix(mName, "");
        mType = suffix.isEmpty() ? "" : suffix.substring(1);
        if (MediaData.isRemote(localPath))
        {
            mFileUrl = localPath;
        } else if (localPath != null && localPath.getPath() != null)
        {
            mSize = new java.io.File(localPath.getPath()).length();
        }
    }

    public static FileMessage obtain(Uri localPath)
    {
        return new FileMessage(localPath);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "name", mName);
        putOpt(json, "size", mSize);
        putOpt(json, "type", mType);
        if (mFileUrl != null)
        {
            putOpt(json, "fileUrl", mFileUrl.toString());
        } else
        {
            // A local file is embedded whole in the message as base64 under "data". The SDK
            // instead uploads the file and sends only its fileUrl.
            putOpt(json, "data", MediaData.read(mLocalPath));
        }
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public String getName()
    {
        return mName;
    }

    public long getSize()
    {
        return mSize;
    }

    public String getType()
    {
        return mType;
    }

    public Uri getFileUrl()
    {
        return mFileUrl;
    }

    public Uri getLocalPath()
    {
        return mLocalPath;
    }

    public String getExtra()
    {
        return mExtra;
    }

    public void setExtra(String extra)
    {
        mExtra = extra;
    }
}
