/* Replacement of the support library's EmojiCompat (com.android.support:support-emoji, not served by any registry),
   written from the app's calls. No emoji are replaced: text keeps the system font's emoji. */
package android.support.text.emoji;

/**
 * The single instance made at start-up.
 */
public class EmojiCompat
{
    private static volatile EmojiCompat sInstance;

    private EmojiCompat()
    {
    }

    /**
     * Sets up the single instance once; later calls return it unchanged.
     */
    public static EmojiCompat init(Config config)
    {
        if (sInstance == null)
        {
            synchronized (EmojiCompat.class)
            {
                if (sInstance == null)
                {
                    sInstance = new EmojiCompat();
                }
            }
        }
        return sInstance;
    }

    /**
     * Where the emoji data comes from.
     */
    public abstract static class Config
    {
        protected Config()
        {
        }
    }
}
