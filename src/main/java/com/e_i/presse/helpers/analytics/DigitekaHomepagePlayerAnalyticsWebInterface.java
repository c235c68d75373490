/*
 * Reports the first played event of the home page player to AnalyticsHelper, with no content data.
 */
package com.e_i.presse.helpers.analytics;

public class DigitekaHomepagePlayerAnalyticsWebInterface extends DigitekaPlayerAnalyticsWebInterface
{
    @Override
    public void tagDigitekaPlayerHasBeenLaunched(String eventString) {
        AnalyticsHelper.tagUserHasLaunchedDigitekaPlayerOnHomePage();
    }
}
