/*
 * Holds the upload's mode and events; a field left unset is dropped from the JSON.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.util.List;

/**
 * Body of an analytics upload: the SDK mode ("im" or "remark") and the events.
 */
public class EventRequest
{
    private String sdk_mode;
    private List<BQMMEvent> events;

    public void setSdk_mode(String sdk_mode)
    {
        this.sdk_mode = sdk_mode;
    }

    public void setEvents(List<BQMMEvent> events)
    {
        this.events = events;
    }
}
