package com.e_i.presse.core.webservice;

/**
 * Immutable, per-request settings that JsonWebserviceBase adds to its default parameters.
 */
public class JsonWebserviceParameters
{
    /**
     * Indicateur permettant de savoir si l'utilisateur est identifié ou non
     */
    public final boolean isUserAuthenticated;

    public JsonWebserviceParameters(boolean isUserAuthenticated)
    {
        this.isUserAuthenticated = isUserAuthenticated;
    }
}
