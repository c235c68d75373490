package com.ei.webservice.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.ei.containers.Date;
import com.ei.utils.Log;
import com.ei.webservice.RequestParameter;
import com.ei.webservice.json.JSONUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceUtils
{

	/**
	 * Null map, key or value adds nothing; Strings are also rendered by gson, so "a" is stored as
	 * "\"a\"" with quotes.
	 */
	public static void addJSONParameter(Map<String, Object> jsonParameters, String key, Object value)
	{
		if (jsonParameters == null || key == null || value == null)
			return;
		// Scalars are stored as they are, everything else is rendered to JSON text
		if (!(value instanceof Integer) && !(value instanceof Double) && !(value instanceof Boolean) && !(value instanceof Long))
			jsonParameters.put(key, JSONUtils.getEIGsonParser().toJson(value));
		else
			jsonParameters.put(key, value);
	}
	
	public static String getAddUrlParametersSeparator(String url)
	{
		URI uri = null;
	    
	    try
	    {
	    	uri = URI.create(url);
	    }
	    catch(Exception e)
	    {
	    }
	    
	    return uri != null && uri.getRawQuery() != null ? "&" : "?";
	}
	
	/**
	 * Empty or null values are skipped entirely, unlike addOptionalUrlParameter, which keeps null
	 * entries.
	 */
	public static void addResourceIdentifier(List<Pair<String, String>> urlParameters,  String key, String value){
        if (value == null || value.length() == 0)
            return;
        urlParameters.add(new Pair<String, String>(key, value));
    }
	
	public static void addOptionalUrlParameter(List<Pair<String, String>> urlParameters, String paramName, Object paramValue)
	{
		// A null value is still added, as a pair with a null second element.
		if (paramValue == null)
	    {
	        urlParameters.add(new Pair<String, String>(paramName, null));
	    }
	    else if (paramValue instanceof Date)
	    {
	        urlParameters.add(new Pair<String, String>(paramName, ((Date) paramValue).format(Date.CLASSIC_WS_DATE_FORMATTER, null)));
	    }
	    else
	    {
	        urlParameters.add(new Pair<String, String>(paramName, String.valueOf(paramValue)));
	    }
	}
	
	public static void addParameter(List<RequestParameter> parameters,  String key, Object value){
        if (value == null)
        {
        	parameters.add(new RequestParameter(key, null));
        }
        else if (value instanceof Date)
        {
        	parameters.add(new RequestParameter(key, ((Date) value).format(Date.CLASSIC_WS_DATE_FORMATTER, null)));
        }
        else if (value instanceof Collection)
        {
        	Collection<?> array = (Collection<?>) value;
        	for (Object obj : array)
        	{
        		parameters.add(new RequestParameter(key,  String.valueOf(obj)));
        	}
        }
        else
        {
        	parameters.add(new RequestParameter(key, String.valueOf(value)));
        }
        
        
    }

    /**
	 * Combines and queries parameters into a single url
	 * @param baseUrl base url of the WebService!
	 */
    
	@Deprecated
	public static String getCompleteURL(String baseUrl, String url, List<Pair<String, String>> queryParameters)
    {
        // Position of the last slash, used only by the compatibility mode below.
        int index = url.lastIndexOf("/");
        String queryParameter = null;
        String path = null;
        /*----Backward compatibility mode. No BaseUrl, do the old version-----*/
        if (baseUrl == null){
        	
        	Log.w("BaseUrl is null, switching in compatibility mode. baseUrl must be non-null");
        	if (index == -1 || queryParameters.isEmpty()) return url;
        	else{
            	path = url.substring(0, index);
                 for (Pair<String, String> parameter : queryParameters) {
                     // Each parameter is appended as "/name/value"; queryParameter ends up holding
                     // the last parameter name.
                     path = path.concat("/").concat(parameter.first).concat("/").concat(parameter.second);
                     queryParameter = parameter.first;
                 }
                 // The last URL segment is re-appended unless it equals the last parameter name,
                 // e.g. "a/b/id" with (id,7) gives "a/b/id/7".
                 if (!url.substring(index + 1).equals(queryParameter)) {
                     path = path.concat(url.substring(index));
                 }
                return path;
        	}
        }else{
        	
        	if (queryParameters.isEmpty())
                return baseUrl.concat(url);
        	
        	// Any "?query" part is cut off, then appended again after the path is rebuilt.
        	int queryMark = url.indexOf("?");
            if (queryMark == 0){
            	queryParameter = url;
            	url = "";
            }
            else if (queryMark > 0){
                path = url.substring(0, queryMark);
                queryParameter = url.substring(queryMark);
                url = path;
            }
            /** Breaks down the variable parts of the URL path **/
            
            String[] urlfragments = TextUtils.split(url, "/");
            ArrayList<String> urlparts = new ArrayList<String>();
            for (String urlfragment : urlfragments)
            	if (!TextUtils.isEmpty(urlfragment))
            		urlparts.add(urlfragment);
            
            // Walking backwards and inserting at position 0 keeps unmatched parameters in their
            // list order at the front. A matched name gets its value right after it, e.g. "users"
            // with (users,5) gives "users/5".
            for (int i = queryParameters.size()-1 ; i>=0; i--){
            	Pair<String, String> parameter = queryParameters.get(i);
            	int parampos = urlparts.indexOf(parameter.first);
            	if (parampos > -1) {
            		urlparts.add(parampos+1, parameter.second);
            	}else{
            		urlparts.add(0, parameter.first);
            		urlparts.add(1, parameter.second);
            	}
            }
            
            // Empty fragments were dropped, so doubled or leading slashes collapse; the result is
            // baseUrl + "/" + joined parts.
            path = baseUrl.concat("/" + TextUtils.join("/", urlparts));
            if (queryParameter != null)
                path = path + queryParameter;
            
            return path;
        }
    }
	
	/**
	 * This method is used to create a json object from a given map.
	 * It renders every value of the map to a string-value (by type)
	 * and returns it as a String.
	 * This is needed for POST and PUT.
	 * 
	 * It is also able to handle complex types like other json objects
	 * , this is done by converting and rendering (SCALAR-types dont need to)
	 * @param jsonParameters Map&lt;String, Object&gt; . Key String (Name), Object="In case of String it might be escaped and must be converted from in JSON", /different type wont
	 * @param parentheses forces every entry to be added under its key, even for a single entry
	 * @throws JSONException
	 */
	public static String getJsonParameters(Map<String, Object> jsonParameters, boolean parentheses) throws JSONException{
		JSONObject jsonParametersObject = new JSONObject();
        if (jsonParameters == null)
            return jsonParametersObject.toString();
        
        
        // A single entry without parentheses is unwrapped: a String holding a JSON object becomes
        // the whole result rather than a keyed value.
        if (jsonParameters.size() == 1 && !parentheses){	
        	for (Map.Entry<String, Object> entry: jsonParameters.entrySet()){
        		String key = entry.getKey();
        		Object obj = entry.getValue();
            	if (obj instanceof String){
            		Object prep = convertStringObject((String) obj);
            		/* a JSONObject value replaces the whole result object */
            		if (prep instanceof JSONObject)
            			jsonParametersObject = (JSONObject) prep;
            		else
            			jsonParametersObject.put(key, prep);
            	}
            	else
            		jsonParametersObject.put(key, obj);
            	break;
        	}
        } else {
            for (String key : jsonParameters.keySet()) {
            	
                // Null or empty keys, null values, and values whose text is empty are left out of
                // the result.
                if (key == null || key.length() == 0 || jsonParameters.get(key) == null || String.valueOf(jsonParameters.get(key)).length() == 0)
                    continue;
                
                Object obj = jsonParameters.get(key);
                if (obj instanceof String){
                	jsonParametersObject.put(key, convertStringObject((String) obj));
                } else jsonParametersObject.put(key, obj);
                
                }
        }
        return jsonParametersObject.toString();
	}
	
	/**
	 * Map (POST/PUT) is often in need to convert a Json-Object into a String-Object inside of a Wrapper-Object.
	 * This simplified the conversion by checking the start and end of a String (or Object).
	 * If the String starts and ends with { } or [ ] it will be wrapped in a
	 * (JSON)Object/Array; if it is enclosed in quotes they are stripped.
	 * Otherwise the object will not change and get returned as it was.
	 * @param s Inbound String
	 * @return either a wrapped JSON-Object/Array or a String
	 */
	public static Object convertStringObject(String s){
		Object obj = s;
		try{
		// A lone quote character also matches, yielding the empty string.
		if (s.startsWith("\"") && s.endsWith("\"")){
			s = s.substring(1, s.length()-1);
			obj = s;
		}
		else if (s.startsWith("{") && s.endsWith("}")){
			obj = new JSONObject(s);
		}
		else if (s.startsWith("[") && s.endsWith("]")){
			obj = new JSONArray(s);
		}
		} catch (JSONException e){
			Log.e("Converting String to JSONObject or JSONArray failed");
			Log.e(e);
			// On malformed JSON the null obj makes the method return the original string
			// unchanged.
			obj = null;
		}
		if (obj != null) return obj;
		return s;
	}


	
	
}
