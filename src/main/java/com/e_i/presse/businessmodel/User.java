/*
 * Pairs a username with an optional profile and compares users by username alone.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * The signed-in user; the profile is null when only the sign-in is known. Two users are the same
 * when their usernames are.
 */
public class User implements Serializable {

    public static final long serialVersionUID = 1L;

    public String username;
    public Profile profile;

    public User(String username, Profile profile) {
        this.username = username;
        this.profile = profile;
    }

    public String getUsername() {
        return username;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public boolean equals(Object o) {
        // The profile is ignored, so a user loaded with a profile equals the same username without
        // one.
        return o instanceof User && Objects.equals(username, ((User) o).username);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(username);
    }
}
