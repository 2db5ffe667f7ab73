/*
 * Concrete adapter over DownloadEventListener whose default onEvent ignores every event.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event;

/**
 * Download listener of the store pages: an event arrives at {@link #onDownloadEvent}, which
 * hands it to {@link #onEvent}; a page overrides either.
 */
public class DownloadListener extends DownloadEventListener
{
    @Override
    public void onDownloadEvent(DownloadEvent event)
    {
        onEvent(event);
    }

    /**
     * Left empty so a page that overrides neither method ignores events.
     */
    public void onEvent(DownloadEvent event)
    {
    }
}
