/*
 * Holds one event through a constructor and getters only, so an event is fixed once made.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import org.json.JSONObject;

/**
 * One queued analytics event: its name, when it happened and its parameters (a JSON object made
 * from a {@link BQMMEventParam}, or null). Field names are the JSON keys of the upload.
 */
public class BQMMEvent
{
    private String event;
    private long timestamp;
    /**
     * Already JSON, so JsonSerializer writes it unchanged; null leaves the param key out.
     */
    private JSONObject param;

    public BQMMEvent(String event, long timestamp, JSONObject param)
    {
        this.event = event;
        this.timestamp = timestamp;
        this.param = param;
    }

    public String getEvent()
    {
        return event;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public JSONObject getParam()
    {
        return param;
    }
}
