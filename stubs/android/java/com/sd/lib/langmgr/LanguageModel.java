/* Replacement of the com.sd.lib langmgr library (not served by any registry), written from the app's calls. */
package com.sd.lib.langmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * One of the app's languages: English, simplified or traditional Chinese. The chosen one is saved
 * in shared preferences; before any choice, the device language decides.
 */
public class LanguageModel
{
    public static final LanguageModel ENGLISH = new LanguageModel(Locale.ENGLISH, "English");
    public static final LanguageModel SIMPLIFIED_CHINESE = new LanguageModel(Locale.SIMPLIFIED_CHINESE, "\u7b80\u4f53\u4e2d\u6587");
    public static final LanguageModel TRADITIONAL_CHINESE = new LanguageModel(Locale.TRADITIONAL_CHINESE, "\u7e41\u9ad4\u4e2d\u6587");

    private static final String PREFERENCES_NAME = "lib_langmgr";
    private static final String KEY_LANGUAGE = "language";

    private final Locale mLocale;
    private final String mName;

    private LanguageModel(Locale locale, String name)
    {
        mLocale = locale;
        mName = name;
    }

    static LanguageModel[] values()
    {
        return new LanguageModel[]{ENGLISH, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE};
    }

    /**
     * The language's own name, as shown in a language list.
     */
    public String getName()
    {
        return mName;
    }

    public Locale toLocale()
    {
        return mLocale;
    }

    /**
     * Puts the locale into the resources' configuration.
     */
    public void apply(Resources resources)
    {
        final Configuration configuration = resources.getConfiguration();
        configuration.setLocale(mLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved language, or the one matching the device language (English when none matches).
     */
    public static LanguageModel getCurrent(Context context)
    {
        final String saved = getPreferences(context).getString(KEY_LANGUAGE, null);
        if (saved != null)
        {
            for (LanguageModel item : values())
            {
                if (item.mLocale.toString().equals(saved))
                {
                    return item;
                }
            }
        }
        return fromLocale(Locale.getDefault());
    }

    private static LanguageModel fromLocale(Locale locale)
    {
        if ("zh".equals(locale.getLanguage()))
        {
            final String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript()))
            {
                return TRADITIONAL_CHINESE;
            }
            return SIMPLIFIED_CHINESE;
        }
        return ENGLISH;
    }

    /**
     * Saves the language; false when it could not be saved.
     */
    public static boolean setCurrent(Context context, LanguageModel model)
    {
        if (model == null)
        {
            return false;
        }
        return getPreferences(context).edit().putString(KEY_LANGUAGE, model.mLocale.toString()).commit();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        return obj instanceof LanguageModel && mLocale.equals(((LanguageModel) obj).mLocale);
    }

    @Override
    public int hashCode()
    {
        return mLocale.hashCode();
    }

    @Override
    public String toString()
    {
        return mName;
    }
}
