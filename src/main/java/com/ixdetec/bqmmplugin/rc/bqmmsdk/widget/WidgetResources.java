/*
 * Resolves SDK resources by name at runtime through the BQMM application context, and returns a
 * given default when a lookup fails. Strings take an "_en" suffix when the SDK language is
 * English. Default colours come from DefaultResValues fields found by reflection and can be
 * overridden by colour resources. Styleable lookups turn a base name plus attribute names into an
 * attribute array and index ids, pass the typed array to a callback, then recycle it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.DefaultResValues;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;

import java.lang.reflect.Field;
import java.util.Locale;

public class WidgetResources {
    /**
     * ids holds the attribute indices in the same order as the styleable names passed to
     * obtainStyleable.
     */
    public interface StyleableCallback {
        void apply(TypedArray array, int[] ids);
    }

    public static String getString2(String name, String defaultVal, Object... formatArgs) {
        Context context = BQMM.getInstance().getApplicationContext();
        try {
            int strResId = 0;
            // With the language "English", the name "title" is looked up as "title_en".
            if ("English".equals(SdkConfig.getLanguage())) {
                strResId = ResourceLookup.findResourceId(context, "string", name + "_en");
            } else {
                strResId = ResourceLookup.findResourceId(context, "string", name);
            }
            return context.getResources().getString(strResId, formatArgs);
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            KJLoger.debug("String \"" + name + "\" was not found among resources. Using default value.");
            // Falls back to formatting defaultVal with the device's configured locale.
            return String.format(context.getResources().getConfiguration().locale, defaultVal, formatArgs);
        }
    }

    public static int getDefaultColor(String name){
        try {
            // Locale.ROOT keeps the upper-casing independent of the device locale, so "bg" always
            // becomes the field DEFAULT_COLOR_BG.
            String upperName = name.toUpperCase(Locale.ROOT);
            Class<?> cls = DefaultResValues.class;
            Field field = cls.getDeclaredField("DEFAULT_COLOR_" + upperName);
            // The field is static, so no instance is passed. Its value only applies when no colour
            // resource of that name exists.
            int defaultColor = field.getInt(null);
            return getColor2(name, defaultColor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return Color.BLACK;
        }
        // Reached only when no such field exists, and then the resource is looked up with 0 as
        // the default. An access failure returns Color.BLACK instead.
        return getColor2(name, 0);
    }

    public static int getColor2(String name, int defaultVal) {
        Context context = BQMM.getInstance().getApplicationContext();
        try {
            int colorResId = ResourceLookup.findResourceId(context, "color", name);
            return context.getResources().getColor(colorResId);
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            KJLoger.debug("Color \"" + name + "\" was not found among resources. Using default value.");
            return defaultVal;
        }
    }

    /**
     * The dimension is returned converted to whole pixels; defaultVal is returned unchanged and
     * should already be in pixels.
     */
    public static int getDimension(String name, int defaultVal) {
        Context context = BQMM.getInstance().getApplicationContext();
        try {
            int dimensionId = ResourceLookup.findResourceId(context, "dimen", name);
            return context.getResources().getDimensionPixelSize(dimensionId);
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            KJLoger.debug("Dimension \"" + name + "\" was not found among resources. Using default value.");
            return defaultVal;
        }

    }

    public static Drawable getDrawable(String name, Drawable defaultVal) {
        Context context = BQMM.getInstance().getApplicationContext();
        try {
            int drawableId = ResourceLookup.findResourceId(context, "drawable", name);
            return ContextCompat.getDrawable(context, drawableId);
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            // Unlike the other getters, a failure prints the stack trace rather than a debug log
            // line.
            e.printStackTrace();
        }
        return defaultVal;
    }

    public static int getResourceId(String type, String name) {
        Context context = BQMM.getInstance().getApplicationContext();
        // Stays 0 when the class lookup fails, so callers receive 0 for an unknown resource.
        int id = 0;
        try {
            id = ResourceLookup.findResourceId(context, type, name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Each attribute name is joined to resName with an underscore; resName "Widget" with "color"
     * looks up "Widget_color". The callback is skipped when the array is null or a lookup throws
     * ClassNotFoundException.
     */
    public static void obtainStyleable(AttributeSet attrs, String resName, StyleableCallback callback, String... styleables) {
        Context context = BQMM.getInstance().getApplicationContext();
        TypedArray array = null;
        try {
            int[] styleableRes = new int[styleables.length];

            for (int i = 0; i < styleables.length; i++) {
                styleableRes[i] = ResourceLookup.findResourceId(context,
                        "styleable", resName + "_" + styleables[i]);
            }
            int[] stylesArr = ResourceLookup.findIntArray(context,
                    "styleable", resName);

            array = context.obtainStyledAttributes(attrs, stylesArr);
            if (array != null) {
                callback.apply(array, styleableRes);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the typed array is released even if the callback throws.
            if (array != null)
                array.recycle();
        }
    }
}
