/*
 * Response wrapper whose result field holds a single string value.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class SendCommentResponse extends JsonResponseBase<String> {
}
