/*
 * Identifies a stream by its id string; equality and hash use only the id, so entries of different
 * subclasses with equal ids match.
 */
package com.ei.webservices.reactive

/**
 * Entry for further retrieval
 */
open class ReactiveStreamEntry(open val id: String) {

    companion object {
        const val NO_ID = "NO_ID"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReactiveStreamEntry) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
