/* Replacement of the support library's bundled EmojiCompat font configuration (com.android.support:support-emoji-bundled,
   not served by any registry), written from the app's calls. */
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

/**
 * The configuration for emoji data shipped with the app; there is none here.
 */
public class BundledEmojiCompatConfig extends EmojiCompat.Config
{
    public BundledEmojiCompatConfig(Context context)
    {
        super();
    }
}
