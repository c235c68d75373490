/*
 * Callback contract through which CustomerAreaMenuWebservice hands over the menu groups it parsed.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenuGroup;
import com.ei.webservice.WebServiceListener;

import java.util.List;

/**
 * Callback interface for the {@link CustomerAreaMenuWebservice} responses.
 */
public interface CustomerAreaMenuWebserviceListener extends WebServiceListener {

    /**
     * Receives the DTO's menu field as Gson built it from the items key.
     */
    void customerAreaMenuParsed(List<CustomerAreaMenuGroup> result);
}
