// Stand-in for the Didomi consent SDK 1.x: thrown when the SDK is used before initialize.
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi SDK is not ready. Call this method after the onReady callback has been called.");
    }
}
