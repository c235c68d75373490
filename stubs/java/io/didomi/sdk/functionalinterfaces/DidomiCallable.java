// Stand-in for the Didomi consent SDK 1.x: callback run once the SDK is ready.
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {
    void call();
}
