/*
 * LiveInstant is one entry in a live's timeline: the kind of event, which side it concerns, when
 * it happened, its text, whether it is a highlight, and a picture. Identity rests on the key
 * alone, because equals and hashCode look only at key. Two instants with the same key therefore
 * count as one in sets and maps, even if their text or type differ.
 */
package com.e_i.presse.businessmodel.editorial.content.live;

import com.e_i.presse.businessmodel.editorial.Image;

import java.io.Serializable;

public class LiveInstant implements Serializable{

    public static final long serialVersionUID = 294518847733068481L;

    public enum InstantType
    {
        DEFAULT,
        SOCCER_GOAL,
        SOCCER_FAULT,
        SOCCER_YELLOW_CARD,
        SOCCER_RED_CARD,
        SOCCER_CORNER,
        SOCCER_FREE_KICK,
        SOCCER_PENALTY,
        HALF_TIME,
        GOAL,
        FAULT,
        SUBSTITUTION,
        END,
        OUT,
        TRY,
        PENALITE,
        DROP,
        RED_CARD,
        YELLOW_CARD,
        TRANSFORMATION,
        FREE_THROWS,
        GAME_START,
        GAME_RESUME
    }

    public enum Team
    {
        NONE,
        LOCAL,
        VISITOR
    }

    public InstantType type;
    public Team team;
    public String key;
    public String time;
    public String text;
    public boolean isHighlight;
    public Image image;

    public LiveInstant(InstantType type, Team team, String key, String time,
            String text, boolean isHighlight, Image image)
    {
        this.type = type;
        this.team = team;
        this.key = key;
        this.time = time;
        this.text = text;
        this.isHighlight = isHighlight;
        this.image = image;
    }

    @Override
    public boolean equals(Object object)
    {
        // Any other type, or null, falls back to Object identity, which returns false because the
        // argument cannot be this instance.
        if((object != null) && (object instanceof LiveInstant))
        {
            return key.equals(((LiveInstant) object).key);
        }
        else{
            return super.equals(object);
        }
    }

    @Override
    public int hashCode()
    {
        // A null key hashes to 0, which stays consistent with equals because equality depends only
        // on key.
        return key == null ? 0 : key.hashCode();
    }

    public Image getImage()
    {
        return image;
    }

    public String getKey()
    {
        return key;
    }

    public Team getTeam()
    {
        return team;
    }

    public String getText()
    {
        return text;
    }

    public String getTime()
    {
        return time;
    }

    public InstantType getType()
    {
        return type;
    }

    public boolean isHighlight()
    {
        return isHighlight;
    }


}
