/*
 * Describes one election campaign and decides from the device clock which of its three displays
 * show now: the settings entry, the front page widget and the launch popup. Each display has its
 * own start and end, and each should...BeDisplayed method tests one period through isNowBetween.
 * The clock is read at each call, so results change as time passes while no field changes.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * An election campaign: its keys, the pattern of its result pages, and the periods in which its
 * settings entry, its front page widget and its launch popup show.
 */
public class ElectionConfiguration implements Serializable {

    public static final long serialVersionUID = 1L;

    public String regex;
    public String key;
    public String name;
    public String settingsTitle;
    public Date settingsStart;
    public Date settingsEnd;
    public String widgetTitle;
    public Date widgetStart;
    public Date widgetEnd;
    public String popupCampaignKey;
    public String popupTitle;
    public Date popupStart;
    public Date popupEnd;
    public String subTownDescription;

    public ElectionConfiguration(String regex, String key, String name, String settingsTitle, Date settingsStart, Date settingsEnd,
                                 String widgetTitle, Date widgetStart, Date widgetEnd, String popupCampaignKey, String popupTitle,
                                 Date popupStart, Date popupEnd, String subTownDescription) {
        this.regex = regex;
        this.key = key;
        this.name = name;
        this.settingsTitle = settingsTitle;
        this.settingsStart = settingsStart;
        this.settingsEnd = settingsEnd;
        this.widgetTitle = widgetTitle;
        this.widgetStart = widgetStart;
        this.widgetEnd = widgetEnd;
        this.popupCampaignKey = popupCampaignKey;
        this.popupTitle = popupTitle;
        this.popupStart = popupStart;
        this.popupEnd = popupEnd;
        this.subTownDescription = subTownDescription;
    }

    public String getRegex() {
        return regex;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getSettingsTitle() {
        return settingsTitle;
    }

    public String getWidgetTitle() {
        return widgetTitle;
    }

    public String getPopupCampaignKey() {
        return popupCampaignKey;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public String getSubTownDescription() {
        return subTownDescription;
    }

    /**
     * The election is running while any of its three periods is.
     */
    public boolean isElectionActive() {
        return shouldSettingsBeDisplayed() || shouldWidgetBeDisplayed() || shouldPopupBeDisplayed();
    }

    public boolean shouldSettingsBeDisplayed() {
        return isNowBetween(settingsStart, settingsEnd);
    }

    public boolean shouldWidgetBeDisplayed() {
        return isNowBetween(widgetStart, widgetEnd);
    }

    public boolean shouldPopupBeDisplayed() {
        return isNowBetween(popupStart, popupEnd);
    }

    /**
     * A missing bound leaves that side of the period open.
     */
    private static boolean isNowBetween(Date start, Date end) {
        // The start is inclusive and the end exclusive. With a start at 1000 ms and an end at 2000
        // ms, a now of 1000 ms shows the display and a now of 2000 ms hides it. With both bounds
        // null it always shows.
        Date now = new Date();
        return (start == null || !now.before(start)) && (end == null || now.before(end));
    }
}
