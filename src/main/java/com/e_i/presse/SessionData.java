/*
 * Holds the running session's state in static fields with plain getters and setters, so every part
 * of the app reads the same values, and nothing here saves them. The in-app purchase prices are
 * kept as the store's formatted text. The price and currency getters derive a number and an ISO
 * code from that text at each call.
 */
package com.e_i.presse;

import android.location.Location;

import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.helpers.dfpads.AdSpacing;

import java.util.Currency;

/**
 * The state of the running session, kept in memory only: it is set again at each start.
 */
public final class SessionData {

    /**
     * A volatile field makes a write on one thread visible to a later read on another.
     */
    private static volatile boolean isUserAuthenticated;
    private static volatile UserAuthorisation userAuthorisation;
    private static boolean isFirstLaunch;
    private static boolean isFirstLaunchOfUpdate;
    private static boolean onBoardingHasBeenDisplayed;
    private static AdSpacing adSpacing;
    private static volatile Location lastKnownLocation;
    private static volatile String userAdIdForSmart;
    private static volatile String userAdIdForDigiteka;
    private static volatile String inAppPurchasePrice;
    private static volatile String inAppPurchaseIntroductoryPrice;

    private SessionData() {
    }

    public static boolean isUserAuthenticated() {
        return isUserAuthenticated;
    }

    public static void setIsUserAuthenticated(boolean isUserAuthenticated) {
        SessionData.isUserAuthenticated = isUserAuthenticated;
    }

    public static UserAuthorisation getUserAuthorisation() {
        return userAuthorisation;
    }

    public static void setUserAuthorisation(UserAuthorisation userAuthorisation) {
        SessionData.userAuthorisation = userAuthorisation;
    }

    public static boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public static void setIsFirstLaunch(boolean isFirstLaunch) {
        SessionData.isFirstLaunch = isFirstLaunch;
    }

    public static boolean isFirstLaunchOfUpdate() {
        return isFirstLaunchOfUpdate;
    }

    public static void setIsFirstLaunchOfUpdate(boolean isFirstLaunchOfUpdate) {
        SessionData.isFirstLaunchOfUpdate = isFirstLaunchOfUpdate;
    }

    public static boolean onBoardingHasBeenDisplayed() {
        return onBoardingHasBeenDisplayed;
    }

    public static void setOnBoardingHasBeenDisplayed(boolean onBoardingHasBeenDisplayed) {
        SessionData.onBoardingHasBeenDisplayed = onBoardingHasBeenDisplayed;
    }

    public static AdSpacing getAdSpacing() {
        return adSpacing;
    }

    public static void setAdSpacing(AdSpacing adSpacing) {
        SessionData.adSpacing = adSpacing;
    }

    public static Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public static void setLastKnownLocation(Location lastKnownLocation) {
        SessionData.lastKnownLocation = lastKnownLocation;
    }

    public static String getUserAdIdForSmart() {
        return userAdIdForSmart;
    }

    public static void setUserAdIdForSmart(String userAdIdForSmart) {
        SessionData.userAdIdForSmart = userAdIdForSmart;
    }

    public static String getUserAdIdForDigiteka() {
        return userAdIdForDigiteka;
    }

    public static void setUserAdIdForDigiteka(String userAdIdForDigiteka) {
        SessionData.userAdIdForDigiteka = userAdIdForDigiteka;
    }

    /**
     * The price as the store formats it, e.g. "4,99 €".
     */
    public static String getInAppPurchasePrice() {
        return inAppPurchasePrice;
    }

    public static void setInAppPurchasePrice(String inAppPurchasePrice) {
        SessionData.inAppPurchasePrice = inAppPurchasePrice;
    }

    public static String getInAppPurchaseIntroductoryPrice() {
        return inAppPurchaseIntroductoryPrice;
    }

    public static void setInAppPurchaseIntroductoryPrice(String inAppPurchaseIntroductoryPrice) {
        SessionData.inAppPurchaseIntroductoryPrice = inAppPurchaseIntroductoryPrice;
    }

    public static double getInAppPurchasePriceValue() {
        return getPriceValue(inAppPurchasePrice);
    }

    /**
     * Boxed from the same parse, so this gives 0, never null, when no introductory price is known.
     */
    public static Double getInAppPurchaseIntroductoryPriceValue() {
        return getPriceValue(inAppPurchaseIntroductoryPrice);
    }

    /**
     * The ISO code of the currency whose symbol the formatted price carries, or null while no
     * price is known or its symbol matches no currency.
     */
    public static String getInAppPurchaseCurrency() {
        if (inAppPurchasePrice == null) {
            return null;
        }
        // Strips digits, dots, commas and plain, no-break and narrow no-break spaces, leaving the
        // symbol: "4,99 €" gives "€" and "EUR 4.99" gives "EUR".
        String symbol = inAppPurchasePrice.replaceAll("[\\d.,\\s\\u00a0\\u202f]", "");
        for (Currency currency : Currency.getAvailableCurrencies()) {
            // Currency.getSymbol() depends on the default locale, while a three-letter code
            // matches whatever the locale.
            if (currency.getCurrencyCode().equals(symbol) || currency.getSymbol().equals(symbol)) {
                return currency.getCurrencyCode();
            }
        }
        return null;
    }

    /**
     * The amount of a formatted price ("4,99 €" or "€4.99" gives 4.99), 0 when there is none.
     */
    private static double getPriceValue(String price) {
        if (price == null) {
            return 0;
        }
        // Keeps only digits, dots and commas, then turns commas into dots: "4,99 €" becomes
        // "4.99". A price with no digits becomes "" and fails to parse.
        String amount = price.replaceAll("[^\\d.,]", "").replace(',', '.');
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // Text that does not parse gives 0, the same as no price at all.
            return 0;
        }
    }
}
