/*
 * Static front for keyboard analytics: each method passes the event name, plus the parameters for
 * logEventWithParam, straight to the matching EventReporter method. startTimedEvent and
 * endTimedEvent bracket a timed event through trackEventWithId and trackEvent.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.analytics;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

/**
 * Keyboard analytics, recorded through {@link EventReporter}.
 */
public class EventTracker
{
    public enum EventType
    {
        clickGIFButton,
        clickShopTab,
        clickTabAt,
        initializeKeyboardSuccess,
        initializeKeyboardFail,
        visitTimeOnKeyboard,
        openKeyboard,
        closeKeyboard
    }

    public static void logEvent(String event)
    {
        EventReporter.trackEventOnce(event);
    }

    public static void logEventWithParam(String event, BQMMEventParam param)
    {
        EventReporter.trackEventWithParam(event, param);
    }

    public static void startTimedEvent(String event)
    {
        EventReporter.trackEventWithId(event);
    }

    public static void endTimedEvent(String event)
    {
        EventReporter.trackEvent(event);
    }
}
