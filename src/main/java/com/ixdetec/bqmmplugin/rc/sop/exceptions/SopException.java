package com.ixdetec.bqmmplugin.rc.sop.exceptions;

/**
 * Failure reported by the sticker service client, e.g. when no access token could be granted.
 */
public class SopException extends Exception
{
    public SopException(String message)
    {
        super(message);
    }
}
