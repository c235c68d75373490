package com.ei.cache;

/**
 * Base of the caches held by activities: each field of a cache is saved in the activity instance
 * state through its getter and restored through its setter.
 */
public abstract class EICache {
}
