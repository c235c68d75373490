/*
 * Immutable holder that pairs a Status with optional data, an error message and a return code. The
 * success and loading factories set the message to null and the code to 0; only error sets both
 * from its arguments.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    public final int returnCode;

    public Resource(@NonNull Status status, @Nullable T data,
                    @Nullable String message, int returnCode) {

        this.status = status;
        this.data = data;
        this.message = message;
        this.returnCode = returnCode;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null, 0);
    }

    public static <T> Resource<T> error(String msg, int returnCode, @Nullable T data) {

        return new Resource<>(Status.ERROR, data, msg, returnCode);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null, 0);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        // Exact class comparison, so an instance of a subclass is never equal to a plain Resource.
        if ((o == null) || (Resource.class != o.getClass())) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) {
            return false;
        }

        if (message != null ? !message.equals(resource.message) : resource.message != null) {
            return false;
        }

        if (returnCode != resource.returnCode) return false;

        // Data is compared last with its own equals, and two null data values count as equal.
        return data != null ? data.equals(resource.data) : resource.data == null;
    }
}
