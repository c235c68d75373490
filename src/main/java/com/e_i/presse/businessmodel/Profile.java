/*
 * Holds a user's account details as the profile form edits them, with a nested Title enum that
 * maps civility ids to constants. The fields are public and mirrored by getters. The shorter
 * constructor passes to the full one with tiers false, so only the full constructor can mark a
 * third-party account. There is no equals, so two profiles compare by identity.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * The details of a user account as the profile form shows them. The country is the form's
 * country id (78 is France).
 */
public class Profile implements Serializable {

    public static final long serialVersionUID = 1L;

    public String email;
    public int country;
    public String zipCode;
    public String townName;
    public String townKey;
    public Title title;
    public String lastName;
    public String firstName;
    public String address;
    public String phoneNumber;
    public Date birthday;
    public boolean hasAuthorizedWebsiteEmailing;
    public boolean hasAuthorizedPartnersEmailing;
    public boolean tiers;

    public Profile(String email, int country, String zipCode, String townName, String townKey, Title title, String lastName, String firstName,
                   String address, String phoneNumber, Date birthday, boolean hasAuthorizedWebsiteEmailing, boolean hasAuthorizedPartnersEmailing) {
        this(email, country, zipCode, townName, townKey, title, lastName, firstName, address, phoneNumber, birthday,
                hasAuthorizedWebsiteEmailing, hasAuthorizedPartnersEmailing, false);
    }

    public Profile(String email, int country, String zipCode, String townName, String townKey, Title title, String lastName, String firstName,
                   String address, String phoneNumber, Date birthday, boolean hasAuthorizedWebsiteEmailing, boolean hasAuthorizedPartnersEmailing, boolean tiers) {
        this.email = email;
        this.country = country;
        this.zipCode = zipCode;
        this.townName = townName;
        this.townKey = townKey;
        this.title = title;
        this.lastName = lastName;
        this.firstName = firstName;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.birthday = birthday;
        this.hasAuthorizedWebsiteEmailing = hasAuthorizedWebsiteEmailing;
        this.hasAuthorizedPartnersEmailing = hasAuthorizedPartnersEmailing;
        this.tiers = tiers;
    }

    public String getEmail() {
        return email;
    }

    public int getCountry() {
        return country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getTownKey() {
        return townKey;
    }

    public Title getTitle() {
        return title;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Date getBirthday() {
        return birthday;
    }

    public boolean hasAuthorizedWebsiteEmailing() {
        return hasAuthorizedWebsiteEmailing;
    }

    public boolean hasAuthorizedPartnersEmailing() {
        return hasAuthorizedPartnersEmailing;
    }

    /**
     * True for a third-party ("tiers") account, whose names and civility cannot be changed.
     */
    public boolean isTiers() {
        return tiers;
    }

    /**
     * The civility; its id is the one the web service uses and the civility list's position + 1.
     */
    public enum Title {
        M(1),
        MME(2);

        /**
         * Kept apart from the ordinal, so reordering the constants does not change an id.
         */
        public final int id;

        Title(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id gives M.
         */
        public static Title getTitle(int id) {
            // Scans the constants in declaration order: getTitle(1) returns M and getTitle(2)
            // returns MME.
            for (Title title : values()) {
                if (title.id == id) {
                    return title;
                }
            }
            // Any other id, such as 0 or 3, falls back to M instead of failing, so this never
            // returns null.
            return M;
        }
    }
}
