/*
 * Mutable holder for the outcome of emulator and root checks: boolean flags plus, for each kind of
 * check, a map of reason keys to values that the verbose methods join into one string.
 */
package com.ei.utils

class SecurityBreachResult{

    var isEmulator: Boolean = false
    var isDexguardRoot: Boolean = false
    var isParanoiaRoot: Boolean = false
    var isRoot: Boolean = false
        set(value) {
            field = value
            // Setting isRoot to true also sets isParanoiaRoot, while setting it false leaves
            // isParanoiaRoot unchanged.
            if (value) {
                isParanoiaRoot = value
            }
        }

    val rootDetectionReasons: HashMap<String, String> = hashMapOf()
    val dexguardRootDetectionReasons: HashMap<String, String> = hashMapOf()
    val emulatorDetectionReasons: HashMap<String, String> = hashMapOf()
    var securityBreachDetectionIsInTimeout: Boolean = false

    fun verboseDexguardRootReason(): String {
        // For example, {a=1, b=2} gives "a:1; b:2" in the map's iteration order, and an empty map
        // gives an empty string.
        val list = dexguardRootDetectionReasons.entries.map { "${it.key}:${it.value}" }
        return list.joinToString("; ")
    }

    fun verboseEmulatorReason(): String {
        val list = emulatorDetectionReasons.entries.map { "${it.key}:${it.value}" }
        return list.joinToString("; ")
    }

    fun verboseRootReason(): String {
        val list = rootDetectionReasons.entries.map { "${it.key}:${it.value}" }
        return list.joinToString("; ")
    }
}
