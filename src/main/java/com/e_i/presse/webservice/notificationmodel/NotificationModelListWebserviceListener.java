/*
 * Callback for the NotificationModel list parsed from a successful reply; items the deserializer
 * rejects for lacking a key come through as null.
 */
package com.e_i.presse.webservice.notificationmodel;

import com.e_i.presse.businessmodel.NotificationModel;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface NotificationModelListWebserviceListener extends WebServiceListener {

    void notificationModelParsed(List<NotificationModel> notificationModels);

}
