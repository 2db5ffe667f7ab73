/*
 * Seeds the cached country list from the bundled countryList.json asset on first init, and reads
 * it back by class with memory support on.
 */
package com.raltedex.im.dao;

import android.content.Context;

import com.raltedex.im.model.CountryModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.cache.FCache;
import com.sd.lib.utils.json.FJson;

/**
 * 国家列表
 */
public class GetCountryListDao
{

    public static void init(Context context)
    {
        // Loads the asset only when nothing is cached, so once a list is stored, later init calls
        // keep the cached copy.
        if (query() == null)
        {
            String json = AssetUtils.getJson(context, "countryList.json");
            CountryModel model = FJson.jsonToObject(json, CountryModel.class);
            insertOrUpdate(model);
        }
    }

    public static boolean insertOrUpdate(CountryModel model)
    {
        return FCache.disk().setMemorySupport(true).cacheObject().put(model);
    }

    public static CountryModel query()
    {
        return FCache.disk().setMemorySupport(true).cacheObject().get(CountryModel.class);
    }
}
