// Stand-in for the evdarix foundation library: the library's context.
package com.evdarix.foundation;

import android.content.Context;

public class FoundationContext {

    private final Context context;

    FoundationContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
