// Stand-in for the Didomi consent SDK 1.x: settings of the consent sync with the vendor's servers.
package io.didomi.sdk.config.app

class SyncConfiguration(val enabled: Boolean = false)
