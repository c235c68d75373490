// Stand-in for the Didomi consent SDK 1.x: the purpose, vendor and consent models, repositories and helpers
// that the SDK parts held in src/main/java use.
package io.didomi.sdk

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class Purpose(val id: String, val iabId: String? = null)

class PurposeCategory(val id: String, val purposeIds: List<String> = listOf())

/** A vendor with no purpose needs no consent; an IAB vendor carries the IAB tag next to its name. */
class Vendor(val id: String, val name: String, val purposeIds: List<String> = listOf(), val isIab: Boolean = false)

class ConsentToken {
    val enabledPurposes = mutableMapOf<String, Purpose>()
    val disabledPurposes = mutableMapOf<String, Purpose>()
    val enabledLegitimatePurposes = mutableMapOf<String, Purpose>()
    val disabledLegitimatePurposes = mutableMapOf<String, Purpose>()
    val enabledVendors = mutableMapOf<String, Vendor>()
    val disabledVendors = mutableMapOf<String, Vendor>()
    val enabledLegIntVendors = mutableMapOf<String, Vendor>()
    val disabledLegIntVendors = mutableMapOf<String, Vendor>()

    fun noLegitimatePurposesDefined() = enabledLegitimatePurposes.isEmpty() && disabledLegitimatePurposes.isEmpty()

    fun toJSON(): JSONObject = JSONObject()
        .put("purposes", status(enabledPurposes.keys, disabledPurposes.keys))
        .put("purposes_li", status(enabledLegitimatePurposes.keys, disabledLegitimatePurposes.keys))
        .put("vendors", status(enabledVendors.keys, disabledVendors.keys))
        .put("vendors_li", status(enabledLegIntVendors.keys, disabledLegIntVendors.keys))

    private fun status(enabled: Set<String>, disabled: Set<String>) =
        JSONObject().put("enabled", JSONArray(enabled)).put("disabled", JSONArray(disabled))
}

class ConsentRepository {
    var consentToken = ConsentToken()
}

class ContextHelper(private val context: Context) {
    fun getPackageName(): String = context.packageName

    fun getSDKVersionName(): String = "1.0.0"

    /** Id of the drawable with that name, 0 when there is none. */
    fun getImageResourceId(context: Context, name: String?): Int =
        if (name.isNullOrBlank()) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)
}

object Log {
    fun e(message: String) {
        android.util.Log.e("Didomi", message)
    }
}

class PurposesAdapter {
    interface PurposesCallback {
        fun showDetails()
        fun showCategoryDetails()
    }
}
