/*
 * An edition identified by its code, with a display label. Two editions are equal when their codes
 * match, and DatedEdition and the downloaded products rely on this for their own equality.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;

public class Edition implements Serializable
{
    public static final long serialVersionUID = -593703733473752411L;

    public String code;
    public String label;

    public Edition(final String code, final String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof Edition)
        {
            return this.getCode().equals(((Edition) object).getCode());
        }

        return false;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getLabel()
    {
        return this.label;
    }
}
