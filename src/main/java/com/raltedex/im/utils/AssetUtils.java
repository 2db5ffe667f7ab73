/*
 * Reads text asset files into one string and selects country option lists from the country model
 * stored through GetCountryListDao. The first data group serves as the common countries and the
 * second as the full list, and the first common country is the default. Each lookup returns null
 * when the model or its data is missing, when there are not exactly two groups, or when the chosen
 * group is empty.
 */
package com.raltedex.im.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.raltedex.im.dao.GetCountryListDao;
import com.raltedex.im.model.CountryDataModel;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.model.CountryModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

//从asset文件夹中加载json
public class AssetUtils
{

    /**
     * Lines are joined with no separator, so line breaks are dropped. If an IOException occurs,
     * the text read so far is returned, which may be empty.
     */
    public static String getJson(Context context, String fileName)
    {
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null)
            {
                stringBuilder.append(line);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static List<CountryDataOptionModel> getCommonCountry()
    {
        CountryModel countryModel = GetCountryListDao.query();
        if (countryModel == null)
        {
            return null;
        }
        List<CountryDataModel> countryDataModelList = countryModel.getData();
        if (countryDataModelList == null)
        {
            return null;
        }
        // The size > 0 check adds nothing: the data must hold exactly two groups.
        if (countryDataModelList.size() > 0 && countryDataModelList.size() == 2)
        {
            List<CountryDataOptionModel> list = countryDataModelList.get(0).getOption();
            if (list.size() > 0)
            {
                return list;
            }
        }
        return null;
    }

    public static List<CountryDataOptionModel> getListCountry()
    {
        CountryModel countryModel = GetCountryListDao.query();
        if (countryModel == null)
        {
            return null;
        }
        List<CountryDataModel> countryDataModelList = countryModel.getData();
        if (countryDataModelList == null)
        {
            return null;
        }
        if (countryDataModelList.size() > 0 && countryDataModelList.size() == 2)
        {
            // Index 1 is the second group, the full country list; getCommonCountry reads index 0
            // under the same checks.
            List<CountryDataOptionModel> list = countryDataModelList.get(1).getOption();
            if (list.size() > 0)
            {
                return list;
            }
        }
        return null;
    }

    /**
     * Returns null whenever getCommonCountry yields null or an empty list.
     */
    public static CountryDataOptionModel getFirstCountry()
    {
        List<CountryDataOptionModel> list = AssetUtils.getCommonCountry();
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        } else
        {
            return null;
        }
    }
}
