package com.e_i.presse.view.mynews.onboarding;

import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the keywords offered on the onboarding screen.
 */
public class OnBoardingHelper
{
    public static List<Keyword> keywords = null;

    public static List<Keyword> getOnBoardingKeywords()
    {
        // Lazily creates an empty list so callers never get null.
        if (keywords == null)
        {
            keywords = new ArrayList<Keyword>();
        }
        return keywords;
    }
}
