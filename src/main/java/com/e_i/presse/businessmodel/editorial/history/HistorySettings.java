package com.e_i.presse.businessmodel.editorial.history;

import java.io.Serializable;

/**
 * Wrapper class to wrap all Editorial History properties
 */
public class HistorySettings implements Serializable {

    public static final long serialVersionUID = -6366144467333567325L;

    public boolean activation;
    /**
     * May be null, since the constructor does not check it.
     */
    public Duration duration;

    /**
     * Constructor
     *
     * @param activation whether the history is visible
     * @param duration how long articles are available in the history
     *
     * @see Duration
     */
    public HistorySettings(boolean activation, Duration duration) {
        this.activation = activation;
        this.duration = duration;
    }

    /**
     * The time duration that articles are available in the history
     *
     * @return {@link Duration} value
     *
     * @see Duration
     */
    public Duration getDuration() {
        return duration;
    }

    /**
     * Check whether the history feature is activated or not
     * @return {@code true} if the feature is active
     */
    public boolean isActivated() {
        // Reports only the flag; the duration is kept even when history is inactive.
        return activation;
    }

    /**
     * An enumeration used to store the different types of history settings durations you can have.
     *
     * @see #SHORT
     * @see #LONG
     */
    public enum Duration{

        /**
         * Short setting for history articles duration
         */
        SHORT(1),
        /**
         * Long setting for history articles duration
         */
        LONG(2);

        /**
         * SHORT maps to 1 and LONG to 2; callers that need a number read this field rather than
         * ordinal(), which gives 0 and 1.
         */
        public final int value;

        Duration(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
