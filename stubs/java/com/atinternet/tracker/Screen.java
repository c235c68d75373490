// Stand-in for the AT Internet tracker: a screen hit, recorded by its tracker when sent.
package com.atinternet.tracker;

import java.util.HashMap;
import java.util.Map;

public class Screen {
    private final Tracker tracker;
    private final Map<String, Object> hit = new HashMap<>();
    private final CustomObjects customObjects = new CustomObjects();

    Screen(Tracker tracker, String name) {
        this.tracker = tracker;
        hit.put("name", name);
    }

    public Screen setChapter1(String chapter1) {
        hit.put("chapter1", chapter1);
        return this;
    }

    public Screen setChapter2(String chapter2) {
        hit.put("chapter2", chapter2);
        return this;
    }

    public CustomObjects CustomObjects() {
        return customObjects;
    }

    /**
     * Records the hit in tracker.hits instead of sending it to AT Internet as the real tracker
     * does.
     */
    public void sendView() {
        Map<String, Object> sent = new HashMap<>(tracker.params);
        sent.putAll(hit);
        sent.put("stc", customObjects.objects);
        tracker.hits.add(sent);
    }
}
