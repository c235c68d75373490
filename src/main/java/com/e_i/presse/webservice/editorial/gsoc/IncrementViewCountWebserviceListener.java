/*
 * Callback receiving the string result of a successful view-count increment.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.ei.webservice.WebServiceListener;

public interface IncrementViewCountWebserviceListener extends WebServiceListener {
    void incrementViewCountParsed(String result);
}
