/* Stand-in for the IM SDK's push library (io.rong.push, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push;

/**
 * Where a push notification came from.
 */
public enum PushType
{
    RONG,
    XIAOMI,
    HUAWEI,
    MEIZU,
    OPPO,
    VIVO
}
