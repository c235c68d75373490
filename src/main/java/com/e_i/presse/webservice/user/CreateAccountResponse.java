/*
 * Response wrapper whose result is the decoded CreateAccountDto.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class CreateAccountResponse extends JsonResponseBase<CreateAccountDto> {
}
