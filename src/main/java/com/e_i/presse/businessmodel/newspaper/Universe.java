/*
 * A universe that groups editions, identified by code with a display label. It serves as the key
 * of KioskProducts' map, which needs the code-based equals and hashCode to agree.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;

public class Universe implements Serializable
{
    public static final long serialVersionUID = -8959450669743981975L;

    public String code;
    public String label;

    public Universe(final String code, final String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public boolean equals(final Object object)
    {
        // The label is ignored. hashCode is likewise based on the code only.
        if (object instanceof Universe)
        {
            return this.getCode().equals(((Universe) object).getCode());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // The same code gives the same hash. For example, two Universe objects with code A and
        // different labels land in one map bucket and match as keys.
        return this.code == null ? 0 : this.code.hashCode();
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
