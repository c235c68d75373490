package com.e_i.presse.businessmodel.newspaper;

/**
 * Evdarix format of an issue, with its download URL and access flags.
 */
public class FormatEvdarix extends FormatBase
{
    public static final long serialVersionUID = 7344176999418814207L;

    public String downloadUrl;

    public FormatEvdarix(final boolean isRestrictedByResource, final boolean isUserGrantedAccess, final String downloadUrl)
    {
        super(isRestrictedByResource, isUserGrantedAccess);

        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }
}
