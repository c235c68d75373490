package io.didomi.sdk.config.extension

import io.didomi.sdk.Purpose
import io.didomi.sdk.config.SDKConfiguration

/**
 * Both maps are filled together, and only while both are empty, so a filled configuration is left
 * as it is. Purposes with a null or blank iabId are skipped, and if two purposes share an iabId,
 * the later one wins in iabPurposeIdsToDidomi.
 */
internal fun SDKConfiguration.populatePurposeMappings() {
    // Populate the purpose IDs mappings if they have not been initialized yet.
    if (this.iabPurposeIdsToDidomi.isEmpty() && this.didomiPurposeIdsToIab.isEmpty()) {
        purposes.filter { !it.iabId.isNullOrBlank() }.forEach { purpose ->
            iabPurposeIdsToDidomi[purpose.iabId as String] = purpose.id
            didomiPurposeIdsToIab[purpose.id] = purpose.iabId
        }
    }
}

/**
 * Use to filter only the purposes matching the mapping rule [Purpose.iabId]
 * the given type is intended to be a [List<String>] where the items correspond to the name of
 * iab purposes
 */
internal fun SDKConfiguration.toDidomiPurposeIds(
    iabPurposeIds: List<String>
): List<String> {
    this.populatePurposeMappings()

    // Unknown IAB ids are dropped, not kept as null, so the result can be shorter than the input.
    // Order and duplicates of the known ids are kept.
    return iabPurposeIds
        .filter { iabId ->
            this.iabPurposeIdsToDidomi.containsKey(iabId)
        }.mapNotNull { iabId ->
            this.iabPurposeIdsToDidomi[iabId]
        }
}
