/*
 * Holds one sub-town of an election town with its result notification targets, compared by key
 * only.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A part of an election town (a district, a township) and the notification channels of its
 * results. Two sub-towns are the same when their keys are.
 */
public class ElectionSubTown implements Serializable {

    public static final long serialVersionUID = 1L;

    public String key;
    public String name;
    public List<String> targets;

    public ElectionSubTown(String key, String name, List<String> targets) {
        this.key = key;
        this.name = name;
        this.targets = targets;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<String> getTargets() {
        return targets;
    }

    @Override
    public boolean equals(Object o) {
        // The name and the targets are ignored, so a sub-town whose targets changed still counts
        // as the same. Two sub-towns with null keys are equal.
        return o instanceof ElectionSubTown && Objects.equals(key, ((ElectionSubTown) o).key);
    }

    @Override
    public int hashCode() {
        // Built from the key alone, to match equals.
        return Objects.hashCode(key);
    }
}
