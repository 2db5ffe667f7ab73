package com.raltedex.im.redpacket;

/**
 * Names are stored as strings in message extras, so renaming a constant breaks saved messages.
 */
public enum RedPacketStatus {
    DATED,          //已过期
    GET,             //被领取
    COMPLETED      //完成状态
}
