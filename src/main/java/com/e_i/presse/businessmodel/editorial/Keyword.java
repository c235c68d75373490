/*
 * Serializable keyword carrying a name, a relative URL and a section, with getters only. There is
 * no equals override, so two keywords compare by identity.
 */
package com.e_i.presse.businessmodel.editorial;

import java.io.Serializable;

public class Keyword implements Serializable {
    public static final long serialVersionUID = -1109051062075254389L;

    public String name;
    public String relativeUrl;
    public String section;

    public Keyword(String name, String relativeUrl, String section) {
        this.name = name;
        this.relativeUrl = relativeUrl;
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public String getSection() {
        return section;
    }


}
