/*
 * Delivers either the granted token with its assigned app id, or the error.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

/**
 * Result of a platform access token request: the token and the app id the service assigned.
 */
public interface PlatformTokenCallback
{
    void onToken(String token, String appId);

    void onError(Throwable e);
}
