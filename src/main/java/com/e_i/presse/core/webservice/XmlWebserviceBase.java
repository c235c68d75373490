package com.e_i.presse.core.webservice;

import android.os.Handler;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.xml.EIXmlParser;
import com.ei.webservice.xml.XmlUtils;

import org.xml.sax.InputSource;

/**
 * Classe de base pour l'implémentation de webservices xml
 *
 * @param <T> le type de parser utilisé pour parser la réponse et les erreurs du webservice
 */
public abstract class XmlWebserviceBase<T extends EIXmlParser> extends WebService
{
    public XmlWebserviceBase(final String pWebserviceUrl, final WebServiceListener pWebServiceListener)
    {
        super(pWebserviceUrl, pWebServiceListener);
    }

    /* *************************************************************************
     * 1 - Override
     ************************************************************************ */

    @Override
    public String getBaseUrl()
    {
        return getWebserviceBaseUrl();
    }

    @Override
    public HTTP_METHOD getHttpMethod()
    {
        return HTTP_METHOD.POST;
    }

    @Override
    public boolean needsAuthentication()
    {
        return false;
    }

    @Override
    public void addDefaultParameters()
    {
        // Parent defaults are added first, then these three parameters follow.
        super.addDefaultParameters();

        addParameter("_wsversion", getWebserviceVersion());
        addParameter("pTokenApplication", getAppIdentification());
        addParameter("pTerminalMode", getDeviceType());
    }

    @Override
    public boolean parseResponse(InputSource response)
    {
        final T parser = getParser();
        // On a null parser or a failed parse, no hook runs and the method returns false.
        if ((parser != null) && (XmlUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser, response, getWsListener(), this)))
        {
            // With a publish handler the success hook runs later on that handler's thread, after
            // true has been returned.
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
        return false;
    }

    /* *************************************************************************
     * 2 - Abstract Methods
     ************************************************************************ */

    /**
     * @return l'identifiant de l'application
     */
    public abstract String getAppIdentification();

    /**
     * @return la version du webservice correspondant
     */
    public abstract String getWebserviceVersion();

    /**
     * Retourne le mode de la version mobile
     *
     * @return le mode de la version mobile
     */
    public abstract String getDeviceType();

    /**
     * @return l'instance de parser utilisée pour analyser la réponse du web service (ou ses erreurs)
     */
    public abstract T getParser();

    /**
     * Permet de gérer le résultat de la requête si cette dernière a été exécutée avec succès
     *
     * @param pParser (non null) parser ayant été rempli au cours de l'exécution de la requête
     */
    public abstract void handleParserSuccess(T pParser);

    /**
     * @return l'url de base du host potentiellement appelé
     */
    public abstract String getWebserviceBaseUrl();
}
