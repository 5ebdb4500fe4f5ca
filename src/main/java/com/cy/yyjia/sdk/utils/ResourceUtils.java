/*
 * Turns resource names into ids at run time, so code can reach resources without compile-time R
 * constants; each lookup goes through one shared helper.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
     * than an exception.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdById(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getIdByLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdByDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getIdByColor(Context context, String name) {
        return getId(context, name, "color");
    }

    public static String getStringByString(Context context, String name) {
        // With an unknown name the id is 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(getId(context, name, "string"));
    }
}
