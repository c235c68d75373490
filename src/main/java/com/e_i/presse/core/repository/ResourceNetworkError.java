/*
 * Error state with return code -1 and no data; isError and isNetworkError are both true.
 */
package com.e_i.presse.core.repository;

public class ResourceNetworkError<T> extends ResourceError<T> {

    public ResourceNetworkError() {
        this(null);
    }

    public ResourceNetworkError(String message) {
        super(message, -1);
    }

    @Override
    public boolean isNetworkError() {
        return true;
    }
}
