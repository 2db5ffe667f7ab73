/*
 * Holds the envelope code values that callers compare a reply's code against.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

/**
 * Result codes of the sticker service envelope.
 */
public class ApiCodes
{
    public static final int SUCCESS = 0;
    /** The access token is unknown or expired; the client fetches a new one and repeats. */
    public static final Integer TOKEN_INVALID = 10006;
}
