/* Replacement of the IM SDK's read receipt info (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

/**
 * Read receipt state of a message. The relay has no read receipts, so none is ever requested.
 */
public class ReadReceiptInfo
{
    /**
     * This stub always gives this fixed text; the SDK's class reports whether a receipt was asked
     * for and who has responded.
     */
    @Override
    public String toString()
    {
        return "ReadReceiptInfo{readReceiptMessage=false}";
    }
}
