/*
 * Holds two flags set in the constructor. isRequiresResourceToBeViewed returns the restriction
 * flag under a different name, and isUserGrantedAccess returns the grant flag.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;

/**
 * Access flags shared by the PDF and Evdarix formats.
 */
public abstract class FormatBase implements Serializable
{
    public static final long serialVersionUID = 6143414415449460837L;

    /**
     * These fields are public and not final, so the flags can change after construction.
     */
    public boolean isRestrictedByResource;
    public boolean isUserGrantedAccess;

    public FormatBase(final boolean isRestrictedByResource, final boolean isUserGrantedAccess)
    {
        this.isRestrictedByResource = isRestrictedByResource;
        this.isUserGrantedAccess = isUserGrantedAccess;
    }

    public boolean isRequiresResourceToBeViewed()
    {
        return this.isRestrictedByResource;
    }

    public boolean isUserGrantedAccess()
    {
        return this.isUserGrantedAccess;
    }
}
