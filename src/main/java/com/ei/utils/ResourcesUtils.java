/*
 * Looks up app resources by name in the context's own package and reads them.
 */
package com.ei.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads resources by name; a name with no matching resource throws Resources.NotFoundException.
 */
public final class ResourcesUtils {

    private static int getIdentifier(Context ctx, String resName, String type) {
        int id = ctx.getResources().getIdentifier(resName, type, ctx.getPackageName());
        // getIdentifier returns 0 when nothing matches. Throwing here names the missing resource:
        // a missing integer named foo reports integer/foo.
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + resName);
        }
        return id;
    }

    public static boolean getBoolean(Context ctx, String resName) {
        return ctx.getResources().getBoolean(getIdentifier(ctx, resName, "bool"));
    }

    public static int getInteger(Context ctx, String resName) {
        return ctx.getResources().getInteger(getIdentifier(ctx, resName, "integer"));
    }

    public static int getFontId(Context ctx, String resName) {
        // Only the id is returned; the font itself is not loaded.
        return getIdentifier(ctx, resName, "font");
    }
}
