// Stand-in for the AT Internet tracker: custom objects attached to a screen hit.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomObjects {
    final List<Map<String, Object>> objects = new ArrayList<>();

    public void add(Map<String, Object> object) {
        objects.add(object);
    }
}
