package com.e_i.presse.view.utils;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.utils.StringUtils;

/**
 * Utils class used to manage the urls of the customer area and redirect to the application if necessary
 */
public class CustomerAreaUtils {
    //region VARIABLES
    public static final String CUSTOMER_AREA_PATH = "/espace-client/";
    public static final String CUSTOMER_AREA_PATH_APP = "/espace-client-app/";
    public static final String NEWSLETTER_PATH = "newsletter-alerte";
    // endregion

    //region PUBLIC METHODS

    /**
     * Change the url of the customer area to set it directly in our application web view
     * This method pass the given url and change it so that the different links will launch
     * directly the required part of the application
     *
     * @param url : url concerning the customer area
     * @return url transformed to be used in the application (Empty if the initial url was empty)
     */
    public static String getUrlOfCustomerAreaForApp(String url) {
        String transformedUrl = "";

        if (!StringUtils.isEmpty(url)) {
            // Only a leading customer-area path is rewritten to the app path, and replace()
            // changes every later occurrence as well. For example, "/espace-client/compte" becomes
            // "/espace-client-app/compte".
            if (url.startsWith(CUSTOMER_AREA_PATH)) {
                transformedUrl = url.replace(CUSTOMER_AREA_PATH, CUSTOMER_AREA_PATH_APP);
            } else if (url.contains(NEWSLETTER_PATH)) {
                transformedUrl = CUSTOMER_AREA_PATH_APP + NEWSLETTER_PATH;
            } else {
                transformedUrl = url;
            }
            // The base URL is prefixed in every branch, so the input must be a path. An absolute
            // input URL would end up with two hosts.
            transformedUrl = ApplicationData.getWebsiteBaseUrl() + transformedUrl;
        }

        return transformedUrl;
    }
    // endregion
}
