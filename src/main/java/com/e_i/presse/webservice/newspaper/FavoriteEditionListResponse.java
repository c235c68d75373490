/*
 * Response type whose result is the ordered map of group labels to editions, the type the
 * favorites deserializer is registered for.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteEditionListResponse extends JsonResponseBase<LinkedHashMap<String, List<Edition>>> {
}
