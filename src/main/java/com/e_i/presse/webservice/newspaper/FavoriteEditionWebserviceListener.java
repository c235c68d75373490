/*
 * Receives favorite editions grouped by label, in the order the service returned them.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.Edition;
import com.ei.webservice.WebServiceListener;

import java.util.LinkedHashMap;
import java.util.List;

public interface FavoriteEditionWebserviceListener extends WebServiceListener {
        void favoriteEditionListParsed(LinkedHashMap<String, List<Edition>> result);
}
