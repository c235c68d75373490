/*
 * Base for the state types: every flag answers false and getData returns null, so subclasses
 * override only what they carry.
 */
package com.e_i.presse.core.repository;

public abstract class ResourceBase<T> {

    public boolean isSuccess() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isError() {
        return false;
    }

    public boolean isNetworkError() {
        return false;
    }

    public boolean isNoData() {
        return false;
    }

    public boolean isInitial() {
        return false;
    }

    /**
     * Success and every error kind count as final.
     */
    public boolean isFinal() {
        return !isLoading() && !isInitial();
    }

    public T getData() {
        return null;
    }
}
