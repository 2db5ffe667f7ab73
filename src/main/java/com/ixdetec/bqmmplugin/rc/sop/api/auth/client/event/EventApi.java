/*
 * Forwards a raw list of events and the caller's callback to EventReporter; one shared instance is
 * kept in instance.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth.client.event;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.callback.EventReporter;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;

import java.util.List;

/**
 * Uploads queued analytics events to the sticker service.
 */
public class EventApi
{
    public static final EventApi instance = new EventApi();

    @SuppressWarnings("unchecked")
    public void reportEvents(List events, ResponseCallback<String> callback)
    {
        // Unchecked cast: the elements are not checked here, only when they are read.
        EventReporter.reportEvents((List<BQMMEvent>) events, callback);
    }
}
