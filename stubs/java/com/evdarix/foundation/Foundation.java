// Stand-in for the evdarix foundation library: entry point that makes the library's context.
package com.evdarix.foundation;

import android.content.Context;

public final class Foundation {

    private Foundation() {
    }

    public static FoundationContext createContext(Context context) {
        return new FoundationContext(context.getApplicationContext());
    }
}
