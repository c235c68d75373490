/*
 * Error state that carries a message, a return code and optional data; the one-argument
 * constructor uses code -2, and each constructor ends in the three-argument one.
 */
package com.e_i.presse.core.repository;

public class ResourceError<T> extends ResourceBase<T> {

    public T data;

    public final String message;

    public final int returnCode;

    public ResourceError(String message) {
        this(message, -2);
    }

    public ResourceError(String message, int returnCode) {
        this(message, returnCode, null);
    }

    public ResourceError(String message, int returnCode, T data) {

        this.data = data;
        this.message = message;
        this.returnCode = returnCode;
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public T getData() {
        return data;
    }
}
