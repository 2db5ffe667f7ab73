/*
 * Subclasses implement onSuccess and onError; a subclass that overrides onFailure no longer
 * reaches onError through it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import java.util.List;

/**
 * Result of a GIF search or trending page. onFailure is the name the request side reports with;
 * it is handed to onError.
 */
public abstract class ResultCallback<T>
{
    public abstract void onSuccess(List<T> list);

    public abstract void onError(String message);

    public void onFailure(String message)
    {
        onError(message);
    }
}
