/*
 * Starts one stub backend the first time it is asked for and publishes its two URLs as system
 * properties, so every test class in the JVM shares that server and the app reads them when it is
 * built.
 */
package com.e_i.presse;

import com.e_i.presse.stubserver.BackendServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One backend stand-in for the whole test JVM; the app finds it through the presse.backend and presse.website settings.
 * Call {@link #start()} from a @BeforeClass, before Robolectric creates the application.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    /**
     * Synchronized so two test classes starting together cannot each create a server; later calls
     * return the first server and leave the properties as they are.
     */
    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                // The URLs published below are read back from the running server rather than fixed
                // here.
                server = BackendServer.start(0);
            } catch (IOException e) {
                // Wrapping the checked exception lets a @BeforeClass call start() without
                // declaring IOException.
                throw new UncheckedIOException(e);
            }
            System.setProperty("presse.backend", server.baseUrl());
            System.setProperty("presse.website", server.websiteUrl());
        }
        return server;
    }
}
