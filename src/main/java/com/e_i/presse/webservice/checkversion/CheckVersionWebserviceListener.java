package com.e_i.presse.webservice.checkversion;

import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.ei.webservice.WebServiceListener;

/**
 * This interface allows the developer to specify, with the type safety of Java 5, what kind of object
 * is passed as an argument in the {@link CheckVersionWebserviceListener#checkVersionParsed(ApplicationVersionState)} method.
 */
public interface CheckVersionWebserviceListener extends WebServiceListener {
    /**
     * Receives a state with a non-null State, since the deserializer throws otherwise; url and
     * message may be null.
     */
    void checkVersionParsed(ApplicationVersionState applicationVersionState);
}
