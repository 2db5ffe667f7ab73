/* Replacement of the IM SDK's message type annotation (io.rong.imlib, not served by any registry), written from the app's calls. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a message content type on the wire (its object name, e.g. "RCD:TsfMsg") and says how the
 * client keeps it: flag PERSIST keeps it in the local store, COUNT also counts it as unread when
 * received (the app's flag 3 is both). Read by RongIMClient.registerMessageType.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag
{
    int NONE = 0;

    int PERSIST = 1;

    int COUNT = 2;

    String value();

    int flag() default PERSIST | COUNT;
}
