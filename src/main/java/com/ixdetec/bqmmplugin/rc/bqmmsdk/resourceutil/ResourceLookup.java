/*
 * Maps a resource type and name to the app's resource values, first through the Resources
 * identifier lookup and then by reflecting over the generated R class. The R class is named after
 * BQMM's package id when one is set, otherwise after the app package. Its nested classes are
 * matched by the part of their name after '$'. A missing field yields 0 or null, but a missing R
 * class throws ClassNotFoundException.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

public class ResourceLookup {

    public static int findResourceId(Context context, String resType, String resName) throws ClassNotFoundException {
        int resIdBypkgId = 0;
        // The context argument is not used here; the package name and resources both come from
        // BQMM's application context.
        Context pkgContext = BQMM.getInstance().getApplicationContext();
        String pkgName = pkgContext.getPackageName();
        int resId = pkgContext.getResources().getIdentifier(resName, resType, pkgName);
        if (resId != 0) {
            return resId;
        }

        String rClsName = pkgName + ".R";

        if (BQMM.getInstance().getPackageId() != null) {
            rClsName = BQMM.getInstance().getPackageId() + ".R";
        }

        Class<?> rCls = Class.forName(rClsName);

        Class<?>[] classes = rCls.getClasses();  //获得R下面的class
        Class<?> desiredCls = null;

        for (Class<?> cls : classes) {
            // A nested class name such as com.example.R$drawable splits into com.example.R and
            // drawable, so elements[1] is the resource type.
            String[] elements = cls.getName().split("\\$");//maybe include ‘$’
            if (elements[1].equals(resType)) {
                desiredCls = cls;
                break;
            }
        }

        if (desiredCls != null) {
            try {
                resIdBypkgId = desiredCls.getField(resName).getInt(desiredCls);
            } catch (IllegalAccessException e) {

            } catch (NoSuchFieldException e) {

            }

        }
        return resIdBypkgId;
    }

    public static int[] findIntArray(Context context, String resType,String resName) throws ClassNotFoundException {
        // Unlike findResourceId, this method uses the passed context's package name, skips the
        // Resources lookup, and returns the field only if its value is an array.
        String rClsName = context.getPackageName() + ".R";

        if(BQMM.getInstance().getPackageId() != null) {
            rClsName = BQMM.getInstance().getPackageId() + ".R";
        }

        Class<?> rCls = Class.forName(rClsName);

        Class<?>[] classes = rCls.getClasses();  //获得R下面的class
        Class<?> desiredCls = null;

        for (int i = 0; i < classes.length; i++) {
            String[] elements = classes[i].getName().split("\\$");//maybe include ‘$’
            if (elements[1].equals(resType)) {
                desiredCls = classes[i];
                break;
            }
        }

        try {
            if (desiredCls != null && desiredCls.getField(resName).get(desiredCls) !=null &&
                    desiredCls.getField(resName).get(desiredCls).getClass().isArray()) {
                return (int[]) desiredCls.getField(resName).get(desiredCls);
            }

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }
        return null;

    }
}
