/*
 * Turns event calls into BQMMEvent records queued on EmojiRepository, each stamped with the time
 * it is recorded. Timed events share mStartTimes: trackEventWithId stores a start time, and the
 * next trackEvent for that name removes it and adds the elapsed milliseconds as the duration
 * parameter.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.codec.json.JsonSerializer;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records analytics events into the repository's queue, which {@link EventReporter} uploads.
 * {@link #trackEventWithId} starts timing an event and {@link #trackEvent} ends it, recording the
 * duration; an event not being timed is recorded at once.
 */
public class EventTracker
{
    /**
     * Start time per event name; a second start before the end overwrites the first, so only the
     * latest is measured.
     */
    private final Map<String, Long> mStartTimes = new HashMap<>();

    public synchronized void trackEventWithId(String event)
    {
        mStartTimes.put(event, System.currentTimeMillis());
    }

    public synchronized void trackEvent(String event)
    {
        Long start = mStartTimes.remove(event);
        if (start == null)
        {
            record(event, null);
            return;
        }
        BQMMEventParam param = new BQMMEventParam();
        // Example: started at 10000 ms and ended at 12500 ms gives the duration "2500".
        param.setDuration(String.valueOf(System.currentTimeMillis() - start));
        record(event, param);
    }

    public void trackEventOnce(String event)
    {
        record(event, null);
    }

    public void trackEventWithParam(String event, BQMMEventParam param)
    {
        record(event, param);
    }

    private void record(String event, BQMMEventParam param)
    {
        try
        {
            JSONObject json = param == null ? null : new JSONObject(JsonSerializer.toJson(param));
            EmojiRepository.getInstance().addEvent(new BQMMEvent(event, System.currentTimeMillis(), json));
        }
        catch (Exception e)
        {
            // Any failure while serializing or queueing is only logged, so tracking never throws
            // to the caller.
            KJLoger.debug("event " + event + " not recorded: " + e);
        }
    }
}
