/*
 * Describes a notification topic by its key, title and primary flag, and compares topics by key
 * only.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * A notification topic the user can subscribe to; its key is the push tag. Two models are the
 * same when their keys are.
 */
public class NotificationModel implements Serializable {

    public static final long serialVersionUID = 1L;

    public String key;
    public String title;
    public boolean isPrimary;

    public NotificationModel(String key, String title, boolean isPrimary) {
        this.key = key;
        this.title = title;
        this.isPrimary = isPrimary;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    @Override
    public boolean equals(Object o) {
        // The title and the primary flag are ignored, so a set keeps one model per key whatever
        // its title.
        return o instanceof NotificationModel && Objects.equals(key, ((NotificationModel) o).key);
    }

    @Override
    public int hashCode() {
        // Uses the key alone, to match equals; a null key hashes to 0.
        return Objects.hashCode(key);
    }
}
