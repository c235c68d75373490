package com.e_i.presse.businessmodel.editorial;

import java.util.HashMap;

/**
 * Mapping for analytics events dimension
 */
public class AnalyticsDimensions extends HashMap<String, String> {
    /**
     * A map of analytics dimension name to value. It inherits HashMap's serialisation.
     */
    public static final long serialVersionUID = 4417881737052375062L;
}
