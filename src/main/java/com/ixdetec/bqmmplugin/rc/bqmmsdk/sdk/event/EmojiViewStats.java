/*
 * Counts views of GIFs and stickers per id and reports the totals in batches, and reports GIF
 * sends one at a time. Each anonymous EventLogger keeps its own id-to-count map: process() adds
 * one per id, and rotate() first calls the base rotate, then sends one event per id with its count
 * and empties the map. sendGif skips the counters and reports a single event with the search
 * keyword and GIF id.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event;

import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.support.EventLogger;

import java.util.HashMap;

public class EmojiViewStats {
    public static final EventLogger gifViewStats = new EventLogger("view_gif", 100)
    {
        // Tally per GIF id since the last rotate; e.g. process("a") twice and process("b") once
        // give {a=2, b=1}, which is reported as two viewGIF events.
        HashMap<String, Integer> has = new HashMap<String, Integer>();
        @Override
        protected void rotate() {
            // super.rotate() hands the old chunks' lines to process(), which counts them; the
            // counts are reported and then cleared for the next rotate.
            super.rotate();

            for (String gif : has.keySet())
            {
                BQMMEventParam param = new BQMMEventParam();
                param.setGifId(gif);
                param.setCount(has.get(gif));
                EventReporter.trackEventWithParam("viewGIF", param);
            }
            has.clear();
        }

        @Override
        protected void process(String resId) {
            Integer num = has.get(resId);
            // A first sighting has no entry yet, so it starts from zero and is stored as 1.
            if (num == null)
                num = 0;
            has.put(resId, ++num);
        }
    };

    public static final EventLogger stickerViewStats = new EventLogger("view_sticker", 100)
    {
        HashMap<String, Integer> has = new HashMap<String, Integer>();
        @Override
        protected void rotate() {
            super.rotate();

            for (String emoji : has.keySet())
            {
                BQMMEventParam param = new BQMMEventParam();
                param.setEmojiCode(emoji);
                param.setCount(has.get(emoji));
                EventReporter.trackEventWithParam("viewEmoji", param);
            }
            has.clear();
        }

        @Override
        protected void process(String resId) {
            Integer num = has.get(resId);
            if (num == null)
                num = 0;
            has.put(resId, ++num);
        }
    };


    public static void sendGif(String query, String gifId)
    {
        BQMMEventParam param = new BQMMEventParam();
        param.setKeyword(query);
        param.setGifId(gifId);
        EventReporter.trackEventWithParam("sendGIF", param);
    }

}
