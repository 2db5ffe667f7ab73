/*
 * Abstract base for package download callbacks; subclasses supply onDownloadEvent.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event;

/**
 * Receives package download events on the main thread.
 */
public abstract class DownloadEventListener
{
    public abstract void onDownloadEvent(DownloadEvent event);
}
