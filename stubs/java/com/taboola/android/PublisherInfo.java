// Stand-in for the Taboola SDK 2.x: the publisher the SDK is set up for.
package com.taboola.android;

public class PublisherInfo {
    final String publisherId;

    public PublisherInfo(String publisherId) {
        this.publisherId = publisherId;
    }
}
