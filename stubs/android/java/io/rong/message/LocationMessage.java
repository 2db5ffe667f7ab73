/* Replacement of the IM SDK's location message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A place. JSON: {"latitude", "longitude", "poi" (its name), "imgUri" (a map picture, optional),
 * "extra", "user"}.
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class LocationMessage extends MessageContent
{
    private double mLat;
    private double mLng;
    private String mPoi;
    private Uri mImgUri;
    private String mExtra;

    public LocationMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mLat = json.optDouble("latitude");
        mLng = json.optDouble("longitude");
        mPoi = optString(json, "poi");
        String img = optString(json, "imgUri");
        mImgUri = img == null ? null : Uri.parse(img);
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private LocationMessage(double lat, double lng, String poi, Uri imgUri)
    {
        mLat = lat;
        mLng = lng;
        mPoi = poi;
        mImgUri = imgUri;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri)
    {
        return new LocationMessage(lat, lng, poi, imgUri);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "latitude", mLat);
        putOpt(json, "longitude", mLng);
        putOpt(json, "poi", mPoi);
        putOpt(json, "imgUri", mImgUri == null ? null : mImgUri.toString());
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public double getLat()
    {
        return mLat;
    }

    public double getLng()
    {
        return mLng;
    }

    public String getPoi()
    {
        return mPoi;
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
