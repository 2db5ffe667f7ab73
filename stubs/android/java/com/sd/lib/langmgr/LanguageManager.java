/* Replacement of the com.sd.lib langmgr library (not served by any registry), written from the app's calls. */
package com.sd.lib.langmgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The languages the app offers.
 */
public class LanguageManager
{
    private static LanguageManager sInstance;

    private LanguageManager()
    {
    }

    public static synchronized LanguageManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LanguageManager();
        }
        return sInstance;
    }

    /**
     * A new list of English, simplified and traditional Chinese.
     */
    public List<LanguageModel> getAllLanguageModel()
    {
        return new ArrayList<>(Arrays.asList(LanguageModel.values()));
    }
}
