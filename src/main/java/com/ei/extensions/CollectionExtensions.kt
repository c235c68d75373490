package com.ei.extensions

/**
 * Filters by runtime type first, then returns the last match of the predicate, or null.
 */
inline fun <reified T> List<*>.findLastIsInstance(predicate: (T) -> Boolean): T? {
    val collection = ArrayList<T>()
    for (element in this) if (element is T) collection.add(element)
    return collection.findLast { predicate(it) }
}

/**
 * Returns `true` if this nullable collection is either null or empty.
 */
inline fun <T> Collection<T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

/**
 * Replaces element based on predicate passed into new object.
 */
inline fun <T> ArrayList<T>.replace(newElement: T, predicate: (T) -> Boolean): ArrayList<T> {
    // The new element goes in at the old index, pushing the old one back by one, which is then
    // removed by equality.
    if (this.none { predicate(it) }) return this
    val element = this.find { predicate(it) }
    this.add(this.indexOf(element), newElement)
    this.remove(element)
    return this
}

/**
 * Returns a subList of existing List starting from element
 */
fun <T : Any> ArrayList<T>.subList(element: T): ArrayList<T> {
    // Copies from the first occurrence of element through the end into a new, independent list.
    return ArrayList(this.subList(indexOf(element), size))
}

inline fun <T> Array<out T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}
