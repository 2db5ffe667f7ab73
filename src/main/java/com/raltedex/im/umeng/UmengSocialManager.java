/*
 * Every public method ends in share(). The link variants join title, content and url into one text
 * with buildText, and the image variants send the image address itself as the text. media only
 * decides whether the Intent is aimed at the PACKAGE_WEIXIN package, and it is passed back to the
 * listener unchanged.
 */
package com.raltedex.im.umeng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sharing of links and images to other apps. The share service is a stand-in here: every share
 * goes out as a plain-text Android share Intent, addressed to WeChat when it is installed and to
 * the system chooser otherwise; the listener hears onStart, then onResult once the share screen is
 * opened or onError when no app can take it.
 */
public class UmengSocialManager
{
    /**
     * Looked up with isInstalled before each targeted share; when it is missing, the share falls
     * back to the chooser.
     */
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";

    private UmengSocialManager()
    {
    }

    /**
     * Share panel for a web link (any target app).
     */
    public static void openShare(String title, String content, String imageUrl, String url, Activity activity, UMShareListener listener)
    {
        // media is null here, so this always opens the system chooser, even when the
        // PACKAGE_WEIXIN package is installed.
        share(buildText(title, content, url), title, activity, null, listener);
    }

    /**
     * A web link to a WeChat chat.
     */
    public static void shareWeixin(String title, String content, String imageUrl, String linkUrl, Activity activity, UMShareListener listener)
    {
        share(buildText(title, content, linkUrl), title, activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * A web link to WeChat moments.
     */
    public static void shareWeixinCircle(String title, String content, String imageUrl, String linkUrl, Activity activity, UMShareListener listener)
    {
        // Same Intent as shareWeixin; only the media value handed to the listener differs, since
        // both are sent to the same package.
        share(buildText(title, content, linkUrl), title, activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    /**
     * An image (by its address) to a WeChat chat.
     */
    public static void openShareImageWx(String imageUrl, Activity activity, UMShareListener listener)
    {
        share(imageUrl, null, activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * An image (by its address) to WeChat moments.
     */
    public static void openShareImageWxCircle(String imageUrl, Activity activity, UMShareListener listener)
    {
        share(imageUrl, null, activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    /**
     * Joins the non-empty parts with newlines, skipping null or empty ones: title "Hi", content
     * null, url "u" gives "Hi\nu"; all three empty give "".
     */
    private static String buildText(String title, String content, String url)
    {
        final StringBuilder sb = new StringBuilder();
        append(sb, title);
        append(sb, content);
        append(sb, url);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            if (sb.length() > 0)
            {
                sb.append('\n');
            }
            sb.append(text);
        }
    }

    private static void share(String text, String subject, Activity activity, SHARE_MEDIA media, UMShareListener listener)
    {
        // onStart comes before any checks, so invalid input gives onStart followed by onError,
        // never onError alone.
        if (listener != null)
        {
            listener.onStart(media);
        }
        // A null Activity, or a link share whose three parts are all empty, ends here with an
        // IllegalArgumentException handed to onError.
        if (activity == null || TextUtils.isEmpty(text))
        {
            if (listener != null)
            {
                listener.onError(media, new IllegalArgumentException("nothing to share"));
            }
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject))
        {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        Intent target = intent;
        if (media != null && isInstalled(activity, PACKAGE_WEIXIN))
        {
            intent.setPackage(PACKAGE_WEIXIN);
        } else
        {
            // For image shares subject is null, so the chooser opens with no title.
            target = Intent.createChooser(intent, subject);
        }

        try
        {
            activity.startActivity(target);
            if (listener != null)
            {
                // Fires as soon as the other app's screen has been started; it does not mean the
                // user finished the share.
                listener.onResult(media);
            }
        } catch (ActivityNotFoundException e)
        {
            if (listener != null)
            {
                listener.onError(media, e);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the PackageManager cannot see,
     * which counts as not installed.
     */
    private static boolean isInstalled(Activity activity, String packageName)
    {
        try
        {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
