/*
 * Team holds one side of a match for MatchLive: its name, its logo and two point counts,
 * currentPoints and globalPoints, all stored as given. No method here updates the scores after
 * construction.
 */
package com.e_i.presse.businessmodel.editorial.content.live;

import com.e_i.presse.businessmodel.editorial.Image;

import java.io.Serializable;

public class Team implements Serializable {

    public static final long serialVersionUID = 3073014143092705055L;

    public String name;
    public int currentPoints;
    public int globalPoints;
    public Image logo;

    public Team(String name, int currentPoints, int globalPoints, Image logo)
    {
        this.name = name;
        this.currentPoints = currentPoints;
        this.globalPoints = globalPoints;
        this.logo = logo;
    }

    public int getCurrentPoints()
    {
        return currentPoints;
    }

    public int getGlobalPoints()
    {
        return globalPoints;
    }

    public Image getLogo()
    {
        return logo;
    }

    public String getName()
    {
        return name;
    }
}
