// Stand-in for the AT Internet tracker: the analytics service can't be reached here, so the tracker
// keeps its configuration and parameters and records each hit it would have sent.
package com.atinternet.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    final Map<String, Object> configuration;
    final Map<String, String> params = new HashMap<>();
    final List<Map<String, Object>> hits = new ArrayList<>();

    public Tracker(Context context, HashMap<String, Object> configuration) {
        this.configuration = new HashMap<>(configuration);
    }

    /**
     * Ignores the option, so every parameter stays for later hits, unlike AT Internet, which drops
     * non-persistent ones after dispatch.
     */
    public Tracker setParam(String key, String value, ParamOption option) {
        params.put(key, value);
        return this;
    }

    public void dispatch() {
        hits.add(new HashMap<>(params));
    }

    public Screens Screens() {
        return new Screens(this);
    }
}
