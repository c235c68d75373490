/*
 * Response wrapper whose result is a MenuListDto holding both menu lists.
 */
package com.e_i.presse.webservice.menu;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class MenuListResponse extends JsonResponseBase<MenuListDto> {
}
