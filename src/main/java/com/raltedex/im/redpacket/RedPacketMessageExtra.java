/*
 * Reads and builds the JSON kept in a message's extra field for a red packet: a status string plus
 * the first-look time inherited from MessageExtra. getRedPacketMessageStatus pulls the status out
 * for display. setRedPacketMessageExtra makes a fresh extra that keeps the stored first-look time
 * and replaces the status.
 */
package com.raltedex.im.redpacket;

import io.rong.imkit.message_extra.MessageExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMessageExtra extends MessageExtra
{
    private String red_packet_status;

    public String getRed_packet_status()
    {
        return red_packet_status;
    }

    public void setRed_packet_status(String red_packet_status)
    {
        this.red_packet_status = red_packet_status;
    }

    @Override
    public String toString()
    {
        return "RedPacketMessageExtra{" +
                "first_look_time=" + first_look_time +
                ", red_packet_status='" + red_packet_status + '\'' +
                '}';
    }

    /**
     * 获取红包状态
     *
     * @param messageExtra
     * @return
     */
    public static String getRedPacketMessageStatus(String messageExtra)
    {
        // Falls back to the raw input, so a plain "GET" comes back as "GET", while
        // {"red_packet_status":"DATED"} gives "DATED". Bad JSON, a missing key or a null input
        // also returns the input unchanged.
        String str = messageExtra;
        if (messageExtra != null && messageExtra.contains("{"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(messageExtra);
                if (jsonObject.has("red_packet_status")) str = jsonObject.getString("red_packet_status");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 设置红包状态
     *
     * @param messageExtra
     * @return
     */
    public static RedPacketMessageExtra setRedPacketMessageExtra(String messageExtra, RedPacketStatus status)
    {
        RedPacketMessageExtra redPacketMessageExtra = new RedPacketMessageExtra();
        if (messageExtra != null && messageExtra.contains("{"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(messageExtra);
                // Only first_look_time is carried over from the old extra; any other keys in it
                // are dropped.
                if (jsonObject.has("first_look_time")) redPacketMessageExtra.setFirst_look_time(jsonObject.getLong("first_look_time"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // status must be non-null, since its enum name is stored as the status string.
        redPacketMessageExtra.setRed_packet_status(status.toString());
        return redPacketMessageExtra;
    }
}
