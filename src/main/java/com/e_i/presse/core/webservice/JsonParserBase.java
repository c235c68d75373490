/*
 * Turns a raw JSON response string into the typed response object using the Gson instance a
 * subclass supplies, then stores it on the parser.
 */
package com.e_i.presse.core.webservice;

import com.ei.webservice.WebServiceResponseInterface;
import com.ei.webservice.json.JSONParser;
import com.google.gson.Gson;

public abstract class JsonParserBase<T extends WebServiceResponseInterface> extends JSONParser<T>
{
    @Override
    public void parseWebServiceResponse(String data)
    {
        Gson gson = getGson();
        // When a subclass returns no Gson, parsing is skipped and no response is set.
        if (gson != null)
        {
            setWebServiceResponse(gson.fromJson(data, getWSResponseClass()));
        }
    }

    /**
     * @return l'instance Gson adaptée au parsing souhaité
     */
    public abstract Gson getGson();
}
