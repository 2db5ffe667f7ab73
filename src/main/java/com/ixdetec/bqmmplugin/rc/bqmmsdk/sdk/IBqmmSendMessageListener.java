package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

/**
 * Listener the host registers with {@link BQMM#setBqmmSendMsgListener}; the plugin only keeps it
 * for the host.
 */
public interface IBqmmSendMessageListener
{
}
