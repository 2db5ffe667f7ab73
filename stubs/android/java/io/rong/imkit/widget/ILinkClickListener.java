/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

/**
 * Told when a link in a message is tapped; true when it handled the tap.
 */
public interface ILinkClickListener
{
    boolean onLinkClick(String link);
}
