// Stand-in for the Didomi consent SDK 1.x: event passed to EventListener.
package io.didomi.sdk.events;

public class NoticeClickDisagreeEvent {
}
