/*
 * Delivers either the token or the error.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

/**
 * Result of an access token request.
 */
public interface TokenCallback
{
    void onToken(String token);

    void onError(Throwable e);
}
