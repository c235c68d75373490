package com.e_i.presse.businessmodel.editorial.content.survey;

import java.io.Serializable;

public class SurveyOption implements Serializable {

    public static final long serialVersionUID = 7393051743237689777L;

    public String key;
    public String description;
    public int numberOfVotesReceived;
    public int position;

    public SurveyOption(String key, String description, int numberOfVotesReceived, int position) {
        this.key = key;
        this.description = description;
        this.numberOfVotesReceived = numberOfVotesReceived;
        this.position = position;
    }

    /**
     * The description of the option
     *
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The key of the option
     *
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * Total number of votes received by this option
     *
     * @return A value superior or equal to 0
     */
    public int getNumberOfVotesReceived() {
        return numberOfVotesReceived;
    }

    /**
     * The position of the option in the survey
     *
     * @return The position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Options are equal only when their keys are equal, and hashCode is derived from the key, so
     * options with the same key land in the same hash bucket.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null || !(o instanceof SurveyOption)) {
            // Any other object, including null, falls back to identity equality, which is false
            // for null.
            return super.equals(o);
        } else {
            // Throws NullPointerException when this option's key is null.
            return this.key.equals(((SurveyOption) o).key);
        }
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
