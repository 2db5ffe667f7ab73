package com.ixdetec.bqmmplugin.rc.sop.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lowercase hex: the request signature (upper-cased by the caller) and short ids
 * or cache keys made from urls.
 */
public class HashUtils
{
    public static String hash(String text)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes)
            {
                sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Id of a url or other text, used as a file name and as an emoji guid.
     */
    public static String hashOf(String text)
    {
        return hash(text == null ? "" : text);
    }
}
