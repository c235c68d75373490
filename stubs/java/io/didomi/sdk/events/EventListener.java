// Stand-in for the Didomi consent SDK 1.x: listener of consent events; callbacks do nothing unless overridden.
package io.didomi.sdk.events;

public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }

    public void noticeClickAgree(NoticeClickAgreeEvent event) {
    }

    public void noticeClickDisagree(NoticeClickDisagreeEvent event) {
    }

    public void noticeClickMoreInfo(NoticeClickMoreInfoEvent event) {
    }

    public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
    }
}
