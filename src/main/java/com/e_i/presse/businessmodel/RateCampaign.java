/*
 * Serializable record of one rate campaign: its id, whether it has been displayed, and an asking
 * date. Two records are equal when their campaign ids match, whatever their display flag or date.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * Contains information for rate campaign
 */
public class RateCampaign implements Serializable {

    public static final long serialVersionUID = -9159748493488682611L;
    public String campaignId;
    public boolean hasBeenDisplayed;
    /**
     * The constructor leaves this null, so it stays null until setAskingDate is called.
     */
    public Date askingDate;

    public RateCampaign(String campaignId, boolean hasBeenDisplayed) {
        this.campaignId = campaignId;
        this.hasBeenDisplayed = hasBeenDisplayed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Equality uses campaignId alone, so campaignId must be non-null on this side. A record
        // with id "a" shown true equals one with id "a" shown false.
        if (o instanceof RateCampaign) {
            return campaignId.equals(((RateCampaign) o).campaignId);
        }

        return super.equals(o);
    }

    public Date getAskingDate() {
        return askingDate;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public boolean hasBeenDisplayed() {
        return hasBeenDisplayed;
    }

    public void setAskingDate(Date askingDate) {
        this.askingDate = askingDate;
    }

}
