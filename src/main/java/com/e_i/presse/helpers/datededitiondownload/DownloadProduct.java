/*
 * An immutable snapshot of a product download's progress. It holds a status, the optional product
 * data, an error message, a completion percentage and an optional canceller. The static factories
 * fix the percentage for each status: UNPACKING and SUCCESS report 100, while ERROR, STARTING and
 * THUMBNAIL_LOADED report 0. LOADING carries the caller's value. Only the LOADING, STARTING and
 * THUMBNAIL_LOADED factories keep a canceller, which cancelDownload forwards to.
 */
package com.e_i.presse.helpers.datededitiondownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.webservice.DownloadCanceller;

import java.util.Objects;

public class DownloadProduct<T extends DownloadedProductBase> {
    @NonNull
    public final DownloadProductStatus status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    public final float downloadPercentage;

    @Nullable
    public final DownloadCanceller downloadCanceller;

    /**
     * Stores every argument as given, with no range check on the percentage, so callers going
     * through the constructor directly must keep status and percentage consistent themselves.
     */
    public DownloadProduct(@NonNull DownloadProductStatus status, @Nullable T data, @Nullable String message, float downloadPercentage, @Nullable DownloadCanceller downloadCanceller) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.downloadPercentage = downloadPercentage;
        this.downloadCanceller = downloadCanceller;
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> unpacking(@Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.UNPACKING, data, null, 100f, null);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> success(@Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.SUCCESS, data, null, 100f, null);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> loading(@Nullable T data, float downloadPercentage, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.LOADING, data, null, downloadPercentage, downloadCanceller);
    }

    /**
     * The only factory that sets a message; the percentage falls back to 0 whatever progress had
     * been reached before the failure.
     */
    public static <T extends DownloadedProductBase> DownloadProduct<T> error(String message, @Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.ERROR, data, message, 0f, null);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> starting(@Nullable T data, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.STARTING, data, null, 0f, downloadCanceller);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> thumbnailLoaded(@Nullable T data, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.THUMBNAIL_LOADED, data, null, 0f, downloadCanceller);
    }

    /**
     * Does nothing when no canceller was kept, so it can be called on snapshots from any factory.
     */
    public void cancelDownload() {
        if (downloadCanceller != null) {
            downloadCanceller.cancelDownload();
        }
    }

    /**
     * Equality looks only at status and data. For example, two LOADING snapshots of the same
     * product at 40 and at 60 percent compare equal, and so do two ERROR snapshots with different
     * messages.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a plain
        // DownloadProduct.
        if (obj == null || DownloadProduct.class != obj.getClass()) {
            return false;
        }
        DownloadProduct<T> other = (DownloadProduct<T>) obj;
        if (this.status != other.status) {
            return false;
        }
        return Objects.equals(this.data, other.data);
    }
}
