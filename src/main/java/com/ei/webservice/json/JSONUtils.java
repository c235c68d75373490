/*
 * Holds the app-wide Gson configuration and the helpers that turn a web service response stream
 * into parsed results. Type adapters are kept in a static ordered map, which is seeded with the
 * defaults when the class loads. The first getEIGsonParser call builds a single Gson from that map
 * and caches it, so later map changes take effect only after resetGson clears the cache. The parse
 * helpers read the whole input into a string, pass it to a JSONParser and report failures through
 * the calling WebService.
 */
package com.ei.webservice.json;

import com.ei.containers.Amount;
import com.ei.containers.Date;
import com.ei.containers.amount.EIDecimal;
import com.ei.utils.Log;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.exceptions.XmlParserException;
import com.ei.webservices.WebServiceResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class JSONUtils
{
	/**
	 * Keyed by type, so a second adapter for the same type replaces the first; insertion order is
	 * kept and is the order in which adapters are registered on the builder.
	 */
	public static final Map<Type, Object> gsonTypeAdapter = new LinkedHashMap<Type, Object>();
    public static Gson gson = null;
	
	static
	{
		// Runs at class load, so the four default adapters are present before any Gson is built.
		setDefaultTypeAdapters();
	}

    /**
     * Add a type adapter to gson creation
     *
     * @param type - the type to associate with the type adapter
     * @param typeAdapter - the type adapter
     */
    public static void addTypeAdapter(Type type, Object typeAdapter)
	{
		// Affects only Gson instances built afterwards; call resetGson if the cached one already
		// exists.
		JSONUtils.gsonTypeAdapter.put(type, typeAdapter);
	}

    /**
     * Clears all registered type adapters
     */
    public static void clearTypeAdapters() {
        JSONUtils.gsonTypeAdapter.clear();
    }
    /**
     * Returns the shared gson parser built with the registered type adapters
     */
    public static Gson getEIGsonParser() {
        if (JSONUtils.gson == null) {
            GsonBuilder builder = new GsonBuilder();
            for (Type key : JSONUtils.gsonTypeAdapter.keySet()) {
                builder.registerTypeAdapter(key, JSONUtils.gsonTypeAdapter.get(key));
            }
            // Without this, Gson would write characters such as <, > and & as unicode escapes.
            builder.disableHtmlEscaping();

            JSONUtils.gson = builder.create();
        }
        return JSONUtils.gson;
    }
    /**
     * Reads the whole input source and hands its text to the parser
     * @param inputSource
     * @throws IOException
     */
    public static void parseInputSource(JSONParser<?> parser, InputSource inputSource) throws IOException{
        long startTime = System.currentTimeMillis();
        BufferedReader r = null;
        
        // A byte stream takes precedence and is always decoded as UTF-8; the character stream is
        // used only when no byte stream is set.
        if (inputSource.getByteStream() != null)
        {

        	BufferedInputStream bis = new BufferedInputStream(inputSource.getByteStream());
        	bis.mark(1000 * 1000);
        	
            r = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
        }
        else
        {

            r = new BufferedReader(inputSource.getCharacterStream());
        }
        StringBuilder textBuilder = new StringBuilder();
        String line = null;
        // readLine drops line terminators and each line gets "\n" back, so "a\r\nb" becomes
        // "a\nb\n": line endings are normalised and a final newline is always present.
        while ((line = r.readLine()) != null) {
            textBuilder.append(line).append("\n");
        }
        Log.d("read response in " + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        
        parser.parseWebServiceResponse(textBuilder.toString());
        Log.d("parse response in " + (System.currentTimeMillis() - startTime));

    }

    public static  boolean parseInputSourceAndHandleErrors(JSONParser<?> parser, InputSource input, WebServiceListener listener, WebService caller){
        try {
            parseInputSource(parser, input);
        } catch (Exception e) {
            XmlParserException xmlParserException = new XmlParserException(e.getMessage(), e);
            caller.notifyErrorToListener(xmlParserException, caller);
            return false;
        }
        return true;
    }
    
    public  static boolean parseInputSourceAndHandleErrorsAndDefaultMessages(JSONParser<? extends WebServiceResponse> parser, InputSource input, WebServiceListener listener, WebService caller){
        try {
            parseInputSource(parser, input);
        } catch (Exception e) {
            XmlParserException xmlParserException = new XmlParserException(e.getMessage(), e);
            caller.notifyErrorToListener(xmlParserException, caller);
            return false;
        }
        
        // Non-success codes are handled in priority order: first a custom exception from the
        // caller, then session expiry or renewal, and otherwise a generic ServiceException. Each
        // path notifies once and returns false.
        if (caller.isReturnCodeSuccess(parser.getWebServiceResponse().getReturnCode()))
            return true;
        else {
            WebServiceException cwse = caller.handleCustomWebServiceException(parser.getWebServiceResponse());
            if (cwse != null) {
                caller.notifyErrorToListener(cwse, caller);
                return false;
            }
        }
        
        // @formatter:off
        if ((caller.getExpireReturnCode() != null && caller.getExpireReturnCode().equals(parser.getWebServiceResponse().getReturnCode()))
                || caller.isReturnCodeRequestingNewSession(parser.getWebServiceResponse().getReturnCode())) {
            SessionException sessionException = new SessionException(parser.getWebServiceResponse().getMessage(), null);
            caller.notifyErrorToListener(sessionException, caller);
            return false;
        } else {
            ServiceException serviceException = new ServiceException(parser.getWebServiceResponse().getReturnCode(), parser.getWebServiceResponse().getMessage(), null);
            caller.notifyErrorToListener(serviceException, caller);
            return false;
        }
        // @formatter:on
    }

    /**
     * Drops the cached gson parser so it is rebuilt with the current type adapters
     */
    public static void resetGson() {
        JSONUtils.gson = null;
    }

    public static void setDefaultTypeAdapters() {
        // Clearing first drops any custom adapters. The cached Gson is left as it is, so resetGson
        // is needed before a new Gson picks up the defaults.
        JSONUtils.clearTypeAdapters();
        JSONUtils.gsonTypeAdapter.put(Amount.class, new EIJSONDeserializer.EIAmountJSONDeserializer());
        JSONUtils.gsonTypeAdapter.put(Date.class, new EIJSONDeserializer.DateJSONDeserializer());
        JSONUtils.gsonTypeAdapter.put(Integer.class, new EIJSONDeserializer.IntegerJSONDeserializer());
        JSONUtils.gsonTypeAdapter.put(EIDecimal.class, new EIJSONDeserializer.EIDecimalDeserializer());
    }

}
