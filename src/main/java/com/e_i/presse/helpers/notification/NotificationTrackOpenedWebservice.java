package com.e_i.presse.helpers.notification;

import com.ei.webservice.WebService;

import org.xml.sax.InputSource;

/**
 * Marks a OneSignal notification as opened with a PUT and no authentication.
 */
public class NotificationTrackOpenedWebservice extends WebService {

    /**
     * @param notificationId - The identifier from OneSignal to identify the opened notification.
     * @param appId - The application id used by OneSignal.
     * @param playerId - The registered player id at OneSignal.
     */
    public NotificationTrackOpenedWebservice(final String notificationId, final String appId, final String playerId) {
        // The notification id is passed as the path appended to the base URL.
        super(notificationId, null, false);

        this.addParameter("app_id", appId);
        this.addParameter("player_id", playerId);
        this.addParameter("opened", true);
    }

    @Override
    public HTTP_METHOD getHttpMethod() {
        return HTTP_METHOD.PUT;
    }

    @Override
    public boolean parseResponse(InputSource response) {
        // The response of OneSignal is not parsed.
        return false;
    }

    @Override
    public String getBaseUrl() {
        return "https://onesignal.com/api/v1/notifications/";
    }

    @Override
    public boolean needsAuthentication() {
        return false;
    }
}
