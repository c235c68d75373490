/*
 * ReadLaterContent records one read-later entry: a key, whether it was added or deleted, and the
 * date of that change. setState replaces state and date together, so a change made through it
 * keeps the date paired with the new state.
 */
package com.e_i.presse.businessmodel.editorial.content;

import java.io.Serializable;
import java.util.Date;

public class ReadLaterContent implements Serializable{

    public static final long serialVersionUID = -4123281094198358092L;

    public String key;

    public Date date;

    public ReadLaterState state;

    public ReadLaterContent(String key, ReadLaterState state, Date date) {
        this.key = key;
        this.state = state;
        this.date = date;
    }

    public Date getDate()
    {
        return date;
    }

    public String getKey()
    {
        return key;
    }

    public ReadLaterState getState()
    {
        return state;
    }

    public void setState(ReadLaterState state, Date date)
    {
        this.state = state;
        this.date = date;
    }

}
