/*
 * Event holding a token string, fixed at construction in a public final field.
 */
package com.raltedex.im.event;

public class EIMTokenUpdateSuccess
{
    public final String mToken;

    public EIMTokenUpdateSuccess(String token)
    {
        mToken = token;
    }
}
