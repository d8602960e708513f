package com.kwad.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * The string resource of that name in the context's package.
     */
    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(
                context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
