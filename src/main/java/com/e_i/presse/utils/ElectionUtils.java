/*
 * Checks election subscriptions against sub-town keys, either one key or a whole list, by exact
 * string match on each subscription's key.
 */
package com.e_i.presse.utils;

import com.e_i.presse.businessmodel.ElectionSubTown;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.utils.StringUtils;

import java.util.List;

public class ElectionUtils {

    public static boolean subscriptionListContainsKey(List<ElectionSubscription> subscriptions, String electionSubTownTitle) {
        boolean listContainsKey = false;

        if (!StringUtils.isEmpty(electionSubTownTitle) && subscriptions != null && !subscriptions.isEmpty()) {

            for (ElectionSubscription electionSubscription : subscriptions) {

                // Compares the subscription key with the title argument using equals, so case and
                // spacing must match exactly.
                if (electionSubscription.getKey().equals(electionSubTownTitle)) {
                    listContainsKey = true;
                    break;
                }

            }

        }

        return listContainsKey;
    }

    public static boolean subscriptionListContainsAllSubTowns(List<ElectionSubscription> subscriptions, List<ElectionSubTown> subTowns) {
        boolean listContainsAllSubTowns = false;

        // A null or empty sub-town list returns false, not true. Otherwise the scan stops at the
        // first key with no subscription, so true means every sub-town key was found.
        if (subTowns != null && !subTowns.isEmpty()) {

            for (ElectionSubTown electionSubTown : subTowns) {

                if (subscriptionListContainsKey(subscriptions,electionSubTown.getKey())) {
                    listContainsAllSubTowns = true;
                } else {
                    listContainsAllSubTowns = false;
                    break;
                }

            }

        }

        return listContainsAllSubTowns;
    }
    
}
