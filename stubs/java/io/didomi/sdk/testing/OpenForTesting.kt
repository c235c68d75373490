// Stand-in for the Didomi consent SDK 1.x: marks classes that tests may extend.
package io.didomi.sdk.testing

annotation class OpenForTesting
