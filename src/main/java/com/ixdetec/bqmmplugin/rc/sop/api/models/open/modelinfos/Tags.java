package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A label attached to an emoji.
 */
public class Tags implements Serializable
{
    private String guid;
    private String label;

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Reads the array of {guid, label} objects under the key; an absent key gives an empty list.
     */
    public static List<Tags> fromAPI(JSONObject object, String key)
    {
        List<Tags> list = new ArrayList<>();
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.optJSONObject(i);
                if (item != null)
                {
                    Tags tag = new Tags();
                    tag.setGuid(item.optString("guid"));
                    tag.setLabel(item.optString("label"));
                    list.add(tag);
                }
            }
        }
        return list;
    }
}
