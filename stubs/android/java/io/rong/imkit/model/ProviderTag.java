/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says which content type a message provider draws and how its row looks. Read back at run time by
 * RongContext.registerMessageTemplate / getMessageProviderTag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag
{
    Class<? extends MessageContent> messageContent();

    /**
     * Portraits on the row; false for notices.
     */
    boolean showPortrait() default true;

    /**
     * The content centred in the row (notices).
     */
    boolean centerInHorizontal() default false;

    /**
     * The row is not shown at all.
     */
    boolean hide() default false;

    /**
     * A progress circle while a sent message is on its way.
     */
    boolean showProgress() default true;

    boolean showReadState() default false;

    /**
     * The sender's name above a received group message.
     */
    boolean showSummaryWithName() default true;
}
