/* Replacement of the SuspensionIndexBar library (com.mcxtzhang.indexlib, not served by any registry), written from the app's calls. */
package com.mcxtzhang.indexlib.suspension;

/**
 * A list item that belongs to a titled group; {@link SuspensionDecoration} draws the titles.
 */
public interface ISuspensionInterface
{
    /**
     * The title of the item's group; items in a row with the same tag form one group.
     */
    String getSuspensionTag();

    /**
     * Whether the item's group gets a title.
     */
    boolean isShowSuspension();
}
