/*
 * Error state with return code 0 and no data; isError and isNoData are both true.
 */
package com.e_i.presse.core.repository;

public class ResourceNoData<T> extends ResourceError<T> {

    public ResourceNoData() {
        this(null);
    }

    public ResourceNoData(String message) {
        super(message, 0);
    }

    @Override
    public boolean isNoData() {
        return true;
    }
}
