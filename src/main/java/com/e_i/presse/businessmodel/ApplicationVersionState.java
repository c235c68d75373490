/*
 * Bundles the outcome of a version check, made of its state, the update address and the server's
 * message, as a serializable value with public fields and matching getters.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;

/**
 * What the version check says of the installed version, with the server's message and the
 * address of the update.
 */
public class ApplicationVersionState implements Serializable {

    /**
     * Fixed so that serialized instances still read back while the fields stay the same.
     */
    public static final long serialVersionUID = 1L;

    public State state;
    public String url;
    public String message;

    public ApplicationVersionState(State state, String url, String message) {
        this.state = state;
        this.url = url;
        this.message = message;
    }

    public State getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    /**
     * LATEST: up to date; OLDER: an update is offered; OUTDATED: the update is required.
     */
    public enum State {
        LATEST, OLDER, OUTDATED
    }
}
