/*
 * Response wrapper whose result is the list of NotificationModel parsed from the reply.
 */
package com.e_i.presse.webservice.notificationmodel;

import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.List;

public class NotificationModelListResponse extends JsonResponseBase<List<NotificationModel>> {
}
