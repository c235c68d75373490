/*
 * Calls the "gjnu/favorites" JSON endpoint and hands the parsed group map to the listener.
 */
package com.e_i.presse.webservice.newspaper;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class FavoriteEditionListWebService extends JsonWebserviceBase<FavoriteEditionListParser> {

    public FavoriteEditionListWebService(@NonNull JsonWebserviceParameters params, FavoriteEditionWebserviceListener listener) {
        super("gjnu/favorites", params,listener);
    }

    @Override
    public FavoriteEditionListParser getParser() {
        return new FavoriteEditionListParser();
    }

    @Override
    public void handleParserSuccess(FavoriteEditionListParser parser) {
        // The result is forwarded only when the listener implements
        // FavoriteEditionWebserviceListener. The map may be null when the response held no groups.
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();
            if (wsListener != null && wsListener instanceof FavoriteEditionWebserviceListener) {
                ((FavoriteEditionWebserviceListener)wsListener).favoriteEditionListParsed(parser.getWebServiceResponse().getResult());
            }
        }
    }

}
