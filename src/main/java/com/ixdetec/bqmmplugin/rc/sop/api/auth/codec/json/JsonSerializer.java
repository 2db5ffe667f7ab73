/*
 * Turns a request form into JSON text by reflection. toJson delegates to toValue, which returns
 * JSON-ready values as they are, turns collections into arrays and maps into objects keyed by the
 * key's string form. Any other object is read field by field up its class chain, recursing into
 * each value. A null value inside an object or map drops that key.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth.codec.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes request forms as JSON: each non-static field under its own name, null fields left out,
 * lists as arrays and nested beans as objects.
 */
public class JsonSerializer
{
    public static String toJson(Object object) throws JSONException, IllegalAccessException
    {
        // A null object gives the text "null".
        return String.valueOf(toValue(object));
    }

    private static Object toValue(Object value) throws JSONException, IllegalAccessException
    {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray)
        {
            return value;
        }
        if (value instanceof Collection)
        {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value)
            {
                array.put(toValue(item));
            }
            return array;
        }
        if (value instanceof Map)
        {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                object.putOpt(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return object;
        }
        JSONObject object = new JSONObject();
        // Walks from the object's class up to, but not including, Object, so inherited fields are
        // written too.
        for (Class<?> cls = value.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass())
        {
            for (Field field : cls.getDeclaredFields())
            {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields are never written; an inner class's outer
                // reference is one such synthetic field.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
                {
                    continue;
                }
                // Needed because the form fields are private.
                field.setAccessible(true);
                object.putOpt(field.getName(), toValue(field.get(value)));
            }
        }
        return object;
    }
}
