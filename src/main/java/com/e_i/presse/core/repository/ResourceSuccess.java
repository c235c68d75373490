/*
 * Success state that holds optional data, which is null from the no-argument constructor and
 * returned by getData.
 */
package com.e_i.presse.core.repository;

public class ResourceSuccess<T> extends ResourceBase<T> {

    public T data;

    public ResourceSuccess() {
        this(null);
    }

    public ResourceSuccess(T data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public T getData() {
        return data;
    }
}
