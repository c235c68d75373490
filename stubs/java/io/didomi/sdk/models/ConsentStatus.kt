// Stand-in for the Didomi consent SDK 1.x: enabled and disabled ids, as sent in a sync request.
package io.didomi.sdk.models

class ConsentStatus(val enabled: Set<String> = setOf(), val disabled: Set<String> = setOf())
