/*
 * Keeps OneSignal push tags in step with the app's locally stored notification-topic and
 * election-channel subscriptions. Each operation builds one JSONObject of tag changes through
 * setValue, where "1" marks a subscribed tag and an empty string clears it, and sends it in a
 * single sendTags call. Local state lives in the NotificationModelRepository and
 * ElectionRepository reached through BaseApplication. initialize rebuilds the server tags from
 * those repositories, and the other methods then apply later changes. shareConsent and
 * trackNotificationOpened handle privacy consent and open tracking through the same SDK.
 */
package com.e_i.presse.helpers.notification;

import android.content.Context;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalHelper {

    public static final String NOTIFICATION_ID_KEY = "notification_id";

    /**
     * Clears every tag the app knows about, meaning each subscribed notification model key and
     * each channel of each stored election subscription, then empties both local lists; callback
     * receives the outcome of the tag request.
     */
    public static void emptySubscription(OneSignal.ChangeTagsUpdateHandler callback) {
        JSONObject tagsToSend = new JSONObject();

        NotificationModelRepository notificationModelRepository = BaseApplication.getApplication().getNotificationModelRepository();
        List<NotificationModel> notificationModels = notificationModelRepository.getSubscribedNotificationModelsValue();

        ElectionRepository electionRepository = BaseApplication.getApplication().getElectionRepository();
        List<ElectionSubscription> electionSubscriptionList = electionRepository.getSubscriptionListValue();

        if(notificationModels != null && !notificationModels.isEmpty()) {
            for (NotificationModel notificationModel : notificationModels) {
                setValue(tagsToSend, notificationModel.getKey(), "");
            }
        }

        if(electionSubscriptionList != null && !electionSubscriptionList.isEmpty()) {
            for(ElectionSubscription electionSubscription: electionSubscriptionList) {
                if(electionSubscription.getChannelList() != null && !electionSubscription.getChannelList().isEmpty()) {
                    for (String key : electionSubscription.getChannelList()) {
                        setValue(tagsToSend, key, "");
                    }
                }
            }
        }

        OneSignal.sendTags(tagsToSend, callback);

        // The local lists are reset right after the request is queued, without waiting for
        // callback, so they are empty even if the request fails.
        notificationModelRepository.setSubscribedNotificationModels(new ArrayList<>());
        electionRepository.saveCityList(new ArrayList<>());
    }

    /**
     * Replaces the topic subscriptions: old keys are blanked first and new keys then set to "1",
     * and put overwrites equal keys, so old [A, B] and new [B, C] send A:"", B:"1", C:"1".
     */
    public static void handleUserSubscription(List<NotificationModel> newSubscriptionArray) {
        JSONObject tagsToSend = new JSONObject();

        NotificationModelRepository notificationModelRepository = BaseApplication.getApplication().getNotificationModelRepository();
        List<NotificationModel> oldSubscriptionArray = notificationModelRepository.getSubscribedNotificationModelsValue();

        if(oldSubscriptionArray != null && oldSubscriptionArray.size() > 0) {
            for (NotificationModel notificationModel : oldSubscriptionArray) {
                setValue(tagsToSend, notificationModel.getKey(), "");
            }
        }

        if(newSubscriptionArray != null && newSubscriptionArray.size() > 0) {
            for (NotificationModel notificationModel : newSubscriptionArray) {
                setValue(tagsToSend, notificationModel.getKey(), "1");
            }
        }
        OneSignal.sendTags(tagsToSend);

        // The new list is stored so the next call can blank exactly these keys; a null argument is
        // stored as given.
        notificationModelRepository.setSubscribedNotificationModels(newSubscriptionArray);
    }

    /**
     * Configures the SDK so notifications show while the app is in the foreground, the device
     * unsubscribes when notifications are disabled, and location is not shared, then reconciles
     * server tags with local state.
     */
    public static void initialize(Context context) {
        try {
            OneSignal.startInit(context)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
            OneSignal.setLocationShared(false);

            OneSignal.getTags(new OneSignal.GetTagsHandler() {
                @Override
                public void tagsAvailable(JSONObject tags) {

                    if (tags != null) {
                        NotificationModelRepository notificationModelRepository = BaseApplication.getApplication().getNotificationModelRepository();
                        List<NotificationModel> notificationModels = notificationModelRepository.getSubscribedNotificationModelsValue();

                        ElectionRepository electionRepository = BaseApplication.getApplication().getElectionRepository();
                        List<ElectionSubscription> electionSubscriptionList = electionRepository.getSubscriptionListValue();

                        // Every tag currently on the server is blanked first, so tags no longer
                        // present locally are removed.
                        if (tags.length() > 0) {
                            Iterator<String> names = tags.keys();
                            while (names.hasNext()) {
                                setValue(tags, names.next(), "");
                            }
                        }

                        // Locally stored topics and election channels are then set back to "1" in
                        // the same object; because put overwrites, a tag that is both on the
                        // server and stored locally ends as "1" and is kept.
                        if(notificationModels != null && !notificationModels.isEmpty()) {
                            for (NotificationModel notificationModel : notificationModels) {
                                setValue(tags, notificationModel.getKey(), "1");
                            }
                        }

                        if(electionSubscriptionList != null && !electionSubscriptionList.isEmpty()) {
                            for(ElectionSubscription electionSubscription: electionSubscriptionList) {
                                if(electionSubscription.getChannelList() != null && !electionSubscription.getChannelList().isEmpty()) {
                                    for (String key : electionSubscription.getChannelList()) {
                                        setValue(tags, key, "1");
                                    }
                                }
                            }
                        }
                    }
                    OneSignal.sendTags(tags);
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * Puts key and value into jsonObject, ignoring a null object or an empty key; a JSONException
     * from put is swallowed, so callers never see a failure.
     */
    public static void setValue(JSONObject jsonObject, String key, String value) {

        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return;
        }

        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {}
    }

    /**
     * Granting consent is passed straight to the SDK. Refusing consent clears all subscriptions
     * through emptySubscription before consent is withdrawn.
     */
    public static void shareConsent(boolean userConsent) {
        if(userConsent) {
            OneSignal.provideUserConsent(true);
        } else {
            // Consent is granted for a moment if it is missing, so that the tag-clearing request
            // can be sent.
            if(!OneSignal.userProvidedPrivacyConsent()) {
                OneSignal.provideUserConsent(true);
            }
            // Consent is withdrawn in both onSuccess and onFailure, so it ends revoked whatever
            // the result of the request.
            emptySubscription(new OneSignal.ChangeTagsUpdateHandler() {
                @Override
                public void onSuccess(JSONObject tags) {
                    OneSignal.provideUserConsent(false);
                }

                @Override
                public void onFailure(OneSignal.SendTagsError tagsError) {
                    OneSignal.provideUserConsent(false);
                }
            });
        }
    }

    /**
     * Only sends "1" for each channel of the given subscription; neither repository is updated
     * here.
     */
    public static void subscribeToElectionChannel(ElectionSubscription electionSubscription) {
        JSONObject tagsToSend = new JSONObject();

        List<String> channels  = electionSubscription.getChannelList();
        if(channels != null && !channels.isEmpty()) {
            for (String channel : channels) {
                setValue(tagsToSend, channel, "1");
            }
        }

        OneSignal.sendTags(tagsToSend);
    }

    /**
     * Waits for OneSignal to report the device user id, then starts a
     * NotificationTrackOpenedWebservice with the notification id, the application key and that
     * user id; nothing happens if either id is empty.
     */
    public static void trackNotificationOpened(String notificationID) {
        if(!StringUtils.isEmpty(notificationID)) {
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    if(!StringUtils.isEmpty(userId)) {
                        new NotificationTrackOpenedWebservice(
                                notificationID,
                                ApplicationData.getOneSignalApplicationKey(),
                                userId
                        ).start();
                    }
                }
            });
        }
    }

    /**
     * Blanks the channels of the given subscription, then sets "1" again for every channel of the
     * stored subscriptions, so a channel shared with a subscription that is still stored stays
     * subscribed.
     */
    public static void unsubscribeToElectionChannel(ElectionSubscription electionSubscription) {
        JSONObject tagsToSend = new JSONObject();

        List<String> channels  = electionSubscription.getChannelList();
        ElectionRepository electionRepository = BaseApplication.getApplication().getElectionRepository();
        List<ElectionSubscription> electionSubscriptions = electionRepository.getSubscriptionListValue();

        if(channels != null && !channels.isEmpty()) {
            for (String channel : channels) {
                setValue(tagsToSend, channel, "");
            }
        }

        // The stored list is read before this call, so if it still holds the subscription being
        // removed, that subscription's channels are set back to "1" by this loop.
        for (ElectionSubscription currentSubscription : electionSubscriptions) {
            if(currentSubscription.getChannelList() != null && !currentSubscription.getChannelList().isEmpty()) {
                for (String currentChannel : currentSubscription.getChannelList()) {
                    setValue(tagsToSend, currentChannel, "1");
                }
            }
        }

        OneSignal.sendTags(tagsToSend);
    }
}
