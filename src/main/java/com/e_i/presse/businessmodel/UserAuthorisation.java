/*
 * Immutable, serializable snapshot of the user's consent choices: one boolean per third-party
 * integration plus two consent strings. Every field is final and set once by the constructor. A
 * change of consent therefore means building a new instance rather than editing this one.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;

/**
 * Contains authorisation for third part SDK (GDPR)
 */
public class UserAuthorisation implements Serializable {
    public static final long serialVersionUID = 4082770739945802113L;

    /**
     * Field declaration order does not follow constructor parameter order. Match arguments to the
     * constructor's parameter list, not to this field list.
     */
    public final boolean isFacebookAuthorised;
    public final boolean isGoogleAuthorised;
    public final boolean isOneSignalTrackingAuthorised;
    public final boolean isWeboramaAuthorised;
    public final boolean isSmartAuthorised;
    public final boolean isMelsadexAuthorised;
    public final boolean isDigitekaAuthorised;
    public final boolean isXitiAuthorised;
    public final String javascriptConsent;
    public final String encodedConsentString;

    /**
     * All the booleans are positional and share one type, so swapped arguments still compile.
     * isGoogleAuthorised comes first and isFacebookAuthorised is the last boolean, just before the
     * two strings. The strings are stored as passed, with no checks, so either may be null.
     */
    public UserAuthorisation(boolean isGoogleAuthorised,
                             boolean isOneSignalTrackingAuthorised,
                             boolean isWeboramaAuthorised,
                             boolean isSmartAuthorised,
                             boolean isSales,
                             boolean isMelsadexAuthorised,
                             boolean isDigitekaAuthorised,
                             boolean isXitiAuthorised,
                             boolean isFacebookAuthorised,
                             String javascriptConsent,
                             String encodedConsentString) {
        this.isGoogleAuthorised = isGoogleAuthorised;
        this.isOneSignalTrackingAuthorised = isOneSignalTrackingAuthorised;
        this.isWeboramaAuthorised = isWeboramaAuthorised;
        this.isSmartAuthorised = isSmartAuthorised;
        this.javascriptConsent = javascriptConsent;
        this.isDigitekaAuthorised = isDigitekaAuthorised;
        this.encodedConsentString = encodedConsentString;
        this.isMelsadexAuthorised = isMelsadexAuthorised;
        this.isXitiAuthorised = isXitiAuthorised;
        this.isFacebookAuthorised = isFacebookAuthorised;
    }

    public String getEncodedConsentString() {
        return encodedConsentString;
    }

    public String getJavascriptConsent() {
        return javascriptConsent;
    }

    public boolean isDigitekaAuthorised() {
        return isDigitekaAuthorised;
    }

    public boolean isFacebookAuthorised() {
        return isFacebookAuthorised;
    }

    public boolean isGoogleAuthorised() {
        return isGoogleAuthorised;
    }

    public boolean isOneSignalTrackingAuthorised() {
        return isOneSignalTrackingAuthorised;
    }

    public boolean isSmartAuthorised() {
        return isSmartAuthorised;
    }

    public boolean isMelsadexAuthorised() {
        return isMelsadexAuthorised;
    }

    public boolean isWeboramaAuthorised() {
        return isWeboramaAuthorised;
    }

    public boolean isXitiAuthorised() {
        return isXitiAuthorised;
    }
}
