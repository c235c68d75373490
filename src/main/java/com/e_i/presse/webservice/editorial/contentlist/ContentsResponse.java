/*
 * Binds the content-list response envelope to ContentsDto as its result type.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class ContentsResponse extends JsonResponseBase<ContentsDto> {
}
