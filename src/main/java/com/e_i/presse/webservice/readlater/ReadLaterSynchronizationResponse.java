/*
 * Response type whose result is the list of ReadLaterContent entries returned by the
 * bookmarked-contents call.
 */
package com.e_i.presse.webservice.readlater;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.List;

public class ReadLaterSynchronizationResponse extends JsonResponseBase<List<ReadLaterContent>>{
}
