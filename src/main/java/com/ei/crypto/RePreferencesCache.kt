package com.ei.crypto

/**
 * Process-wide cache of decrypted preference values (JSON text), shared by the preference stores
 * so that clearing one clears both. A key mapped to null is known to be absent.
 */
object RePreferencesCache : HashMap<String, String?>()
