package com.e_i.presse.core.webservice;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.json.JSONParser;
import com.ei.webservice.json.JSONUtils;

import org.xml.sax.InputSource;

/**
 * Base for GET JSON web services: adds common query parameters and routes the parser outcome to
 * the success or failure hooks.
 */
public abstract class JsonWebserviceBase<T extends JSONParser> extends WebService
{
    public final JsonWebserviceParameters parameters;

    public JsonWebserviceBase(@NonNull String serviceUrl, @NonNull JsonWebserviceParameters parameters, WebServiceListener wsListener)
    {
        super(serviceUrl, wsListener);
        // Must be set before any call to addDefaultParameters, which reads it.
        this.parameters = parameters;
    }

    @Override
    public void addDefaultParameters()
    {
        // Parent defaults are added first, then these shared parameters follow.
        super.addDefaultParameters();
        addParameter("app", getAppIdentification());
        addParameter("os", getDeviceOs());
        addParameter("version", getApplicationVersion());
        addParameter("mode", getDeviceType());
        // Ajout du flag concernant l'authentification de l'utilisateur dans les paramètres
        addParameter("isUserAuthenticated", parameters.isUserAuthenticated);
    }

    /**
     * @return l'identifiant de l'application
     */
    public abstract String getAppIdentification();

    /**
     * @return la version de l'apk dans laquelle est codé le service
     */
    public abstract String getApplicationVersion();

    /**
     * @return l'OS du mobile
     */
    public abstract String getDeviceOs();

    /**
     * Renvoie le mode du device
     *
     * @return le mode du device
     */
    public abstract String getDeviceType();

    @Override
    public String getBaseUrl()
    {
        return getWebserviceBaseUrl();
    }

    /**
     * @return la valeur de base du host potentiellement appelé
     */
    public abstract String getWebserviceBaseUrl();

    @Override
    public HTTP_METHOD getHttpMethod()
    {
        // All JSON services here use GET unless a subclass overrides this.
        return HTTP_METHOD.GET;
    }

    @Override
    public boolean needsAuthentication()
    {
        return false;
    }

    /**
     * Returns true only when a parser exists and the shared JSON utility reports success;
     * otherwise false.
     */
    @Override
    public boolean parseResponse(InputSource response)
    {
        final T parser = getParser();
        // A null parser means nothing is parsed and no success or failure hook runs.
        if (parser != null)
        {
            if (JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser, response, getWsListener(), this))
            {
                // With a publish handler the hook runs later on that handler's thread, so the true
                // returned here can come before the hook has run.
                if (publishHandler != null)
                {
                    publishHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                handleParserSuccess(parser);
                                            }
                                        }
                    );
                }
                else
                {
                    handleParserSuccess(parser);
                }
                return true;
            }
            else
            {
                // Failure follows the same thread rule as success so both hooks run in the same
                // place.
                if (publishHandler != null)
                {
                    publishHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                handleParserFailure(parser);
                                            }
                                        }
                    );
                }
                else
                {
                    handleParserFailure(parser);
                }
            }
        }
        // Reached for a null parser and for a failed parse, so callers cannot tell these two apart
        // from the result.
        return false;
    }

    /**
     * @return le parser associé au web service
     */
    public abstract T getParser();

    /**
     * Permet de gérer le résultat de la requête si cette dernière a été exécutée avec succès
     *
     * @param pParser (non null) parser ayant été rempli au cours de l'exécution de la requête
     */
    public abstract void handleParserSuccess(T pParser);

    /**
     * Permet de gérer le résultat de la requête si cette dernière a été exécutée avec échec
     *
     * @param pParser (non null) parser ayant été rempli au cours de l'exécution de la requête
     */
    public void handleParserFailure(T pParser)
    {
    }
}
