// Stand-in for the Taboola SDK 2.x: records the publisher it is set up for; the recommendation
// service can't be reached here.
package com.taboola.android;

public final class Taboola {
    private static PublisherInfo publisherInfo;

    private Taboola() {
    }

    public static void init(PublisherInfo publisherInfo) {
        Taboola.publisherInfo = publisherInfo;
    }
}
