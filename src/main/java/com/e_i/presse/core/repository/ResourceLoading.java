/*
 * Loading state that may carry data, null by default; isFinal is false for it.
 */
package com.e_i.presse.core.repository;

public class ResourceLoading<T> extends ResourceBase<T> {

    public T data;

    public ResourceLoading() {
        this(null);
    }

    public ResourceLoading(T data) {
        this.data = data;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public T getData() {
        return data;
    }
}
