/*
 * Base class for one HTTP request to a server, built on OkHttp and driven either through
 * start()/startSynchronous() with listener callbacks or through initReactiveStream() as an RxJava
 * Single. Subclasses supply the base URL, parsing and authentication needs, and may override the
 * method, body, encoding and hooks. Callers fill the parameter, header, resource-id and
 * optional-URL lists before starting. Start adds default parameters and headers, filters
 * duplicates by name, checks connectivity, builds the request and either executes it inline or
 * enqueues it with this object as the OkHttp callback. Results and failures converge on onResponse
 * and handleConnectionExceptions, which end in serviceFinished, where running is cleared and
 * request parameters are emptied.
 */
package com.ei.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.EIApplication;
import com.ei.extensions.JavaCompatCollection;
import com.ei.session.EISessionManager;
import com.ei.utils.Log;
import com.ei.utils.ObserverService;
import com.ei.utils.ThreadUtils;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.utils.WebServiceUtils;
import com.ei.webservices.parsers.reactive.ReactiveStreamFileDownLoader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.acra.ACRA;
import org.xml.sax.InputSource;

/**
 * Implements Callback so that enqueued calls report back to onResponse and onFailure on this same
 * instance.
 */
public abstract class WebService implements Callback {

    public enum HTTP_METHOD {
        GET,
        POST,
        PUT,
        DELETE
    }

    // URL Requested
    public String url;
    // Request Parameters
    public final List<RequestParameter> requestParameters;
    // Optional Url Parameters
    public final List<Pair<String, String>> optionalUrlParameters;
    // Ressources Ids
    public final List<Pair<String, String>> resourcesIds;
    // Request Headers (<"Accept", "text/html,application/xml,application/json">)
    public final List<Pair<String, String>> headerParameters;

    // HTTP disconnection (not keep alive connections)
    public boolean disconnect = false;

    // Synchronous call
    public boolean synchronousCall = false;

    // Error Handling
    public boolean dontNotifyError = false;

    // WebService Listener
    public final WebServiceListener wsListener;

    /**
     * Content type given to the form body built in getRequestBody, unless a subclass overrides
     * getMediaType.
     */
    public final static MediaType MEDIA_TYPE_URL_ENCODED_UTF8 =
            MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    /**
     * Set by start() or init() for each request; interrupt() cancels it, and onResponse cancels it
     * when handling fails.
     */
    public Call call;
    // Response Header Fields
    public Headers responseHeaderFields;

    // Response Http Code
    public int responseHttpCode;

    // Request running status
    public boolean isRunning() {
        return running;
    }

    /**
     * True from serviceStarted until serviceFinished or interrupt; start() refuses to run while it
     * is set, and handleConnectionExceptions uses its value to tell a live failure from one that
     * follows interrupt.
     */
    public boolean running;

    /**
     * Null in synchronous mode, so every listener callback then runs on the calling thread;
     * otherwise a Handler made on the thread that called start(), to which callbacks are posted.
     */
    public Handler publishHandler = null;

    /***
     * Constructor
     * @param url: The url of the webservice
     */
    public WebService(String url, WebServiceListener listener) {
        // Delegates with disconnect false, so no connection: close header is sent.
        this(url, listener, false);
    }

    public WebService(String url, WebServiceListener wsListener, boolean disconnect) {
        running = false;
        this.wsListener = wsListener;
        this.url = url;
        this.disconnect = disconnect;
        // The four lists start empty; callers fill them through the add methods before starting.
        requestParameters = new ArrayList<RequestParameter>();
        optionalUrlParameters = new ArrayList<Pair<String, String>>();
        resourcesIds = new ArrayList<Pair<String, String>>();
        headerParameters = new ArrayList<Pair<String, String>>();
    }

    /**
     * Starts a synchronous call.
     * When this method is called, the call to the server blocks the thread during execution.
     * Morevoer, the listener methods are called in the current thread and not UI thread.
     */
    public void startSynchronous() {
        // Blocking the main thread on network I/O is refused outright, and a second synchronous
        // start on a running instance throws instead of being ignored as start() does.
        if (ThreadUtils.isMainThread()) {
            throw new IllegalThreadStateException("Cannot run a synchronous WebService in the MainThread");
        } else if (isRunning()) {
            throw new IllegalStateException("WebService is already Running, cannot start it twice in a synchronous call");
        } else {
            // With this flag set, start() creates no Handler, so listener callbacks run on this
            // thread before start() returns.
            this.synchronousCall = true;
            this.start();
        }
    }

    /**
     * Starts an asynchronous call.
     * When this method is called, the calling thread isn't blocked and the
     * listener's methods are called in the UI thread.
     */
    public synchronized void start() {
        try {
            // Check if already running
            if (running) {
                // A second start while running is only logged; the caller gets no error callback.
                Log.w("this instance of " + this.getClass().getSimpleName() + " is already running");
                return;
            }

            if (!synchronousCall) {
                // new Handler() binds to the calling thread's Looper, so callbacks are later
                // posted back to the thread that called start(); that thread must have a Looper.
                publishHandler = new Handler();
            }

            // Runs before the connectivity check, so onServiceStarted is delivered even when the
            // request fails at once, and running is already true when the catch block below
            // reports errors.
            serviceStarted();

            // Defaults are appended after the caller's entries and then filtered by name; since
            // serviceFinished clears request parameters, each start adds the default parameter
            // again.
            addDefaultParameters();
            addDefaultHeaders();

            removeDuplicateHeadersAndParameters();

            // Check for network connectivity
            if (!hasNetworkConnectivity()) {
                WebServiceException webServiceException;

                webServiceException = new NetworkException("Device has no network connectivity.", null);

                Log.e(webServiceException);
                // Without a network the listener gets a NetworkException followed by
                // onServiceFinished, and no request is built.
                notifyErrorToListener(webServiceException, this);
                serviceFinished(true);
                return;
            }

            // Initialize request
            final Request.Builder builder = new Request.Builder()
                    .url(getHttpUrl());

            for (Pair<String, String> headerParameter : headerParameters) {
                builder.addHeader(headerParameter.first, headerParameter.second);
            }

            if (disconnect) {
                // Connection header
                builder.addHeader("connection", "close");
            }

            // User agent
            builder.addHeader("User-Agent", getUserAgent());

            // OkHttp's Request.Builder.method rejects a body for GET and a null body for POST or
            // PUT, which is why getRequestBody returns null or an empty body depending on the
            // method.
            builder.method(getHttpMethod().name(), getRequestBody());

            call = getOkhttpClient().newCall(builder.build());

            // Send the request
            if (synchronousCall)
                try {
                    // Synchronous path: execute blocks, then the response or IOException goes to
                    // the same callback methods the asynchronous path uses.
                    onResponse(call, call.execute());
                } catch (IOException e) {
                    onFailure(call, e);
                }
            else
                call.enqueue(this);

        } catch (Throwable e) {
            Log.e(e);

            // Anything thrown while building or sending goes through the common error path;
            // getHttpUrlOrNull is used because getHttpUrl may be what threw.
            handleConnectionExceptions(e, running, getHttpUrlOrNull());
        }
    }

    @Nullable
    private HttpUrl getHttpUrlOrNull() {
        // Catches everything getHttpUrl can throw so error reporting does not fail a second time;
        // callers must accept a null URL.
        try {
            return getHttpUrl();
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    public HttpUrl getHttpUrl() {
        // The path comes from the base URL, this.url and the resource ids via getCompleteURL;
        // HttpUrl.parse returns null for a string it cannot parse.
        HttpUrl url = HttpUrl.parse(WebServiceUtils.getCompleteURL(getBaseUrl(), this.url, getResourcesIds()));
        List<Pair<String, String>> optionalUrlParameters = getOptionalUrlParameters();
        // Query parameters are added when the method allows no body (GET or HEAD in OkHttp) or
        // when optional URL parameters exist.
        final boolean parametersToAdd = !HttpMethod.permitsRequestBody(getHttpMethod().toString()) ||
                (optionalUrlParameters != null && !optionalUrlParameters.isEmpty());

        if (parametersToAdd) {
            HttpUrl.Builder urlBuilder = url.newBuilder();

            if (!HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
                // For GET the request parameters travel in the query string; only entries with a
                // non-empty name and a non-empty String value are copied, so numbers and other
                // objects are dropped. Example: _media=AN plus an Integer page=2 give only
                // ?_media=AN.
                for (RequestParameter param : getRequestParameters()) {
                    if (param.name != null && param.name.length() != 0
                            && param.value != null && param.value instanceof String && ((String) param.value).length() != 0)
                        urlBuilder.addQueryParameter(param.name, (String) param.value);
                }
            }

            if (optionalUrlParameters != null && !optionalUrlParameters.isEmpty()) {
                // Optional URL parameters are appended for every method, including POST, where the
                // body carries the request parameters.
                for (Pair<String, String> urlParameter : optionalUrlParameters) {
                    urlBuilder.addQueryParameter(urlParameter.first, urlParameter.second);
                }
            }

            url = urlBuilder.build();
        }

        return url;
    }

    public DealWithResponseStrategyInterface getDealWithResponseStrategy(Headers responseHeaderFields) {
        // Override to pick a different handler for successful responses; the default chooses one
        // from the response headers.
        return DealWithResponseDefaultStrategy.getStrategy(responseHeaderFields);
    }

    /**
     * To be called from a background thread to force the Web Service to work synchronously.
     *
     * It simulates the process of a newly started web service that initially started in the UI thread
     * In that case, calling start would have created the Handler to post the callback on the MainThread.
     * Calling the response as is would post the callback on an undetermined thread, instead we
     * start a simulation, trick the service into believing it has started synchronously and then
     * call the response.
     */
    public void mockStart() {
        // Only creates a Handler on the current thread, so later callbacks such as serviceFinished
        // are posted to that thread; it sends nothing and does not set running.
        publishHandler = new Handler();
    }

    /***
     * Start
     */
    public void start(boolean dontNotifyError) {
        // The flag stays on the instance, so it also affects later runs until changed.
        this.dontNotifyError = dontNotifyError;

        start();
    }

    public HTTP_METHOD getHttpMethod() {
        // Default method is POST; overriding it with GET moves the request parameters from the
        // form body to the query string.
        return HTTP_METHOD.POST;
    }

    /***
     * Add a RequestParameter parameter to the webservice
     * @param parameter: RequestParameter parameter to add to the webservice
     */
    public void addParameter(RequestParameter parameter) {
        // A parameter without a content type is re-added by name and value through
        // WebServiceUtils; one with a content type is stored as given.
        if (parameter.getContentType() == null)
            addParameter(parameter.name, parameter.value);
        else
            getRequestParameters().add(parameter);
    }

    /***
     * Add a String parameter to the webservice
     * @param name: Name of the String parameter to add to the webservice
     * @param value: Value of the String parameter to add to the webservice
     */
    public void addParameter(String name, Object value) {
        WebServiceUtils.addParameter(getRequestParameters(), name, value);
    }

    public void addHeaderParameters(String name, Object value) {
        if (value == null) {
            // A null value is kept as null rather than the text "null".
            headerParameters.add(new Pair<String, String>(name, null));
        } else {
            headerParameters.add(new Pair<String, String>(name, value.toString()));
        }
    }

    public void addOptionalUrlParameter(String name, Object value) {
        WebServiceUtils.addOptionalUrlParameter(getOptionalUrlParameters(), name, value);
    }

    /***
     * Add a String in Resource Identifier to the webservice
     * @param identifier: Name of the Resource Identifier to add to the webservice
     * @param value: Value of the Resource Identifier to add to the webservice
     */
    public void addRessourceIdentifier(String identifier, String value) {
        WebServiceUtils.addResourceIdentifier(getResourcesIds(), identifier, value);
    }

    /***
     * Interrupts a webservice running
     */
    public synchronized void interrupt() {
        // Clearing running before cancel makes the resulting onFailure reach
        // handleConnectionExceptions with serviceWasRunning false, so the listener gets no
        // onError, only onServiceFinished, and the crash report is marked CANCELLED.
        if (running) {
            running = false;

            // Interrupt http connection
            call.cancel();
        }
    }

    /**
     * Same request preparation as start() but without serviceStarted or a Handler: missing
     * connectivity is thrown instead of notified, and running is left unchanged.
     */
    private void init() throws NetworkException {

        addDefaultParameters();
        addDefaultHeaders();
        removeDuplicateHeadersAndParameters();

        // Check for network connectivity
        if (!hasNetworkConnectivity())
            throw new NetworkException("Device has no network connectivity.", null);

        // Initialize request
        final Request.Builder builder = new Request.Builder()
                .url(getHttpUrl());

        for (Pair<String, String> headerParameter : headerParameters) {
            builder.addHeader(headerParameter.first, headerParameter.second);
        }

        if (disconnect) {
            // Connection header
            builder.addHeader("connection", "close");
        }

        // User agent
        builder.addHeader("User-Agent", getUserAgent());

        builder.method(getHttpMethod().name(), getRequestBody());

        call = getOkhttpClient().newCall(builder.build());

    }

    private boolean hasNetworkConnectivity() {
        // A device counts as online only when an active network exists and reports itself
        // connected.
        final ConnectivityManager connectivityManager = (ConnectivityManager) EIApplication.getResourcesContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void notifyErrorToListener(final WebServiceException webServiceException, final WebService webService) {
        // Posted through the Handler when one exists, otherwise delivered inline on the current
        // thread; serviceStarted and serviceFinished dispatch the same way.
        if (publishHandler != null) {
            this.publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyErrorToListenerRunnable(webServiceException, webService);
                }
            });
        } else {
            notifyErrorToListenerRunnable(webServiceException, webService);
        }
    }

    private void notifyErrorToListenerRunnable(WebServiceException webServiceException, WebService webService) {
        getWsListener().onError(webServiceException, webService);
    }

    public void serviceStarted() {
        // Set before the callback is posted, so isRunning is already true when start() continues.
        running = true;

        if (publishHandler != null) {
            this.publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    serviceStartedRunnable();
                }
            });
        } else {
            serviceStartedRunnable();
        }
    }

    private final void serviceStartedRunnable() {
        getWsListener().onServiceStarted(this);
    }

    public void serviceFinished(boolean error) {
        // service finished
        running = false;

        if (publishHandler != null) {
            final boolean finalError = error;

            this.publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    serviceFinishedRunnable(finalError);
                }
            });
        } else {
            serviceFinishedRunnable(error);
        }

        // clear parameters
        if (requestParameters != null) {
            // Clearing happens right away on the calling thread, before a posted onServiceFinished
            // runs, so listeners see an empty request parameter list; headers, resource ids and
            // optional URL parameters are kept.
            requestParameters.clear();
        }
    }

    private void serviceFinishedRunnable(boolean error) {
        // The listener hears first, then ObserverService is told the concrete class name:
        // notifyError on failure unless dontNotifyError is set, notify on success.
        getWsListener().onServiceFinished(this);

        if (error) {
            if (!dontNotifyError)
                ObserverService.notifyError(this.getClass().getName());
        } else {
            ObserverService.notify(this.getClass().getName());
        }
    }

    private void removeDuplicateHeadersAndParameters() {
        // Each list is filtered through distinctBy keyed on the name, then retainAll keeps every
        // element equal to one in that result; Pair equality compares both name and value.
        requestParameters.retainAll(
                JavaCompatCollection.Companion.distinctBy(requestParameters, new Function1<RequestParameter, Object>() {
                    @Override
                    public Object invoke(RequestParameter input) {
                        return input.name;
                    }
                }));

        headerParameters.retainAll(
                JavaCompatCollection.Companion.distinctBy(headerParameters, new Function1<Pair<String, String>, Object>() {
                    @Override
                    public Object invoke(Pair<String, String> input) {
                        return input.first;
                    }
                }));
    }

    public void handleConnectionExceptions(@NonNull final Throwable ex, boolean serviceWasRunning, HttpUrl url) {
        // The silent crash report is sent on a new thread; its message holds the class name,
        // CANCELLED when the service was no longer running, the exception message and
        // getLogcrashAdditionalInfo.
        if (shouldReportConnectionException(ex, serviceWasRunning, url)) {
            final String MESSAGE = WebService.this.getClass().getSimpleName() + " "
                    + (!serviceWasRunning ? "CANCELLED " : "") + ex.getMessage()
                    + " " + getLogcrashAdditionalInfo();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ACRA.getErrorReporter().handleSilentException(ex, "-_WARNING_-", MESSAGE);
                }
            }).start();
        }

        if (serviceWasRunning) {
            Log.e(ex);
            // Services built with disconnect true get no onError here. Other throwables are
            // wrapped in a ConnectionException whose message names the URL when the throwable has
            // none.
            if (!isDisconnected()) {
                WebServiceException webServiceException;

                if (ex instanceof WebServiceException) {
                    webServiceException = (WebServiceException) ex;
                } else {
                    webServiceException = new ConnectionException(
                            ex.getMessage() != null ? ex.getMessage() : "Could not connect to " + url, ex);
                }

                notifyErrorToListener(webServiceException, this);
            }
        }

        // Always reached, so every failure ends with running false, cleared parameters and
        // onServiceFinished.
        serviceFinished(true);
    }

    public boolean shouldReportConnectionException(@NonNull Throwable throwable, boolean serviceWasRunning, @Nullable HttpUrl url) {
        // Hook for subclasses to suppress crash reports for chosen failures; the default reports
        // all of them.
        return true;
    }

    public abstract String getBaseUrl();

    // Send headers
    public void addDefaultHeaders() {
        // Accept MIME-type
        headerParameters.add(new Pair<String, String>("Accept", "text/html,application/xml,application/json"));
    }

    public void addDefaultParameters() {
        // Every request carries _media=AN, in the query string for GET and in the form body
        // otherwise.
        getRequestParameters().add(new RequestParameter("_media", "AN"));
    }

    @Nullable
    public RequestBody getRequestBody() {
        // Methods OkHttp bars from having a body get none; their parameters go in the URL instead.
        if (!HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
            return null;
        } else {
            List<RequestParameter> parameters = getRequestParameters();
            if (parameters == null || parameters.isEmpty()) {
                // POST and PUT must have a body in OkHttp, so an empty one is sent when there are
                // no parameters; DELETE gets none.
                if (HttpMethod.requiresRequestBody(getHttpMethod().toString())) {

                    return RequestBody.create(null, new byte[0]);
                }

                return null;
            }

            FormBody.Builder builder = new FormBody.Builder();
            for (RequestParameter param : parameters) {
                final String first = param.name;
                // The value is converted to its String form, so any type of value is accepted.
                final String second = param.value == null ? "" : String.valueOf(param.value);
                builder.add(first, second);
            }

            // Form-encoded pairs are wrapped in EIFormBody with getMediaType, which by default
            // adds charset=utf-8.
            return new EIFormBody(builder.build(), getMediaType());
        }
    }

    public List<RequestParameter> getRequestParameters() {
        return requestParameters;
    }

    public MediaType getMediaType() {
        return MEDIA_TYPE_URL_ENCODED_UTF8;
    }

    public OkHttpClient getOkhttpClient() {
        // Shared client from the application object; override to use another client.
        return EIApplication.getApplication().getOkHttpClient();
    }

    /**
     * Gets the resource ids for the webservice Url formatting
     */
    public List<Pair<String, String>> getResourcesIds() {
        return resourcesIds;
    }

    public List<Pair<String, String>> getHeaderParameters() {
        return headerParameters;
    }

    public List<Pair<String, String>> getOptionalUrlParameters() {
        return optionalUrlParameters;
    }

    private void checkHttpPrefixPresence() throws Exception {
        // Builds the complete URL and discards it, so only what getCompleteURL throws reaches the
        // caller.
        WebServiceUtils.getCompleteURL(getBaseUrl(), url, getResourcesIds());
    }

    public Headers getResponseHeaderFields() {
        return responseHeaderFields;
    }

    /**
     * Equals to 1 by default.
     * Subclasses may override it to provide their own webService signature
     */
    public Integer getExpireReturnCode() {
        return 1;
    }

    @NonNull
    public String getUserAgent() {
        // Produces AndroidVersion:<release>;Model:<model> from the Build fields, sent on every
        // request.
        return "AndroidVersion:" + Build.VERSION.RELEASE
                + ";Model:" + Build.MODEL;
    }

    /**
     * Reports the constructor's disconnect flag, which also silences onError in
     * handleConnectionExceptions.
     */
    public final boolean isDisconnected() {
        return disconnect;
    }

    //---------------------------------------------------------------------------
    // OkHttp3 Callback Methods
    //---------------------------------------------------------------------------
    @Override
    public void onFailure(Call call, final IOException e) {
        // Reached for network errors and for cancellations; running tells
        // handleConnectionExceptions which of the two it is.
        handleConnectionExceptions(e, running, getHttpUrl());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // Response header fields
            responseHeaderFields = response.headers();

            responseHttpCode = response.code();

            // isSuccessful covers codes 200 to 299; any other code becomes an IOException unless
            // allowAllHttpCodes returns true. Example: a 404 gives an Unexpected code error, with
            // responseHttpCode still set to 404.
            if (!response.isSuccessful() && !allowAllHttpCodes()) {
                throw new IOException("Unexpected code: " + response);
            } else {
                getDealWithResponseStrategy(response.headers()).onResponse(this, call, response);
            }
        } catch (Exception e) {
            // Any failure in the strategy, parsing included, cancels the call and ends the service
            // with an error.
            call.cancel();
            handleConnectionExceptions(e, running, getHttpUrl());
        } finally {
            // The body is closed on every path, so strategies must finish reading it inside
            // onResponse.
            response.body().close();
        }
    }

    /***
     * @param returnCode
     * @return true if the requested return code is a successful one
     */
    public boolean isReturnCodeSuccess(int returnCode) {
        // Compares a return code carried in the response, not the HTTP status; only 0 counts as
        // success by default.
        return returnCode == 0;
    }

    /**
     * Override this method to handle custom returnCode (eg. disconnect the user from EI if returnCode == 4 )
     *
     * @param returnCode
     * @return true if the requested return code is a new session managed by the server
     */
    public boolean isReturnCodeRequestingNewSession(int returnCode) {
        return false;
    }

    public boolean allowAllHttpCodes() {
        // Override to true to let non-2xx responses reach the response strategy.
        return false;
    }

    /***
     * @param responseSubject: response
     */
    public abstract boolean parseResponse(InputSource responseSubject);

    public WebServiceException handleCustomWebServiceException(WebServiceResponseInterface wsReply) {
        return null;
    }

    /***
     * @return If the webservice needs authentication
     */
    public abstract boolean needsAuthentication();

    public WebServiceParser<? extends WebServiceResponseInterface> getParserForReactiveStream() {
        return null;
    }

    public FileDownloader<? extends WebServiceResponseInterface> getParserForFileDownload() {
        // Used by initReactiveStream when the headers mark the response as a file.
        return ReactiveStreamFileDownLoader.Companion.create();
    }

    public String getLogcrashAdditionalInfo() {
        return "";
    }

    public Single<? extends WebServiceResponseInterface> initReactiveStream() {
        return Single.<InputSource>create(new SingleOnSubscribe<InputSource>() {
            @Override
            public void subscribe(SingleEmitter<InputSource> emitter) throws Exception {
                okhttp3.Response response = null;
                try {
                    // init runs inside subscribe, so each subscription prepares a new call, adds
                    // the defaults again and blocks on whatever thread subscribes.
                    init();
                    response = call.execute();
                    responseHeaderFields = response.headers();

                    responseHttpCode = response.code();
                    // The session timer is refreshed after any response arrives, successful or
                    // not.
                    EISessionManager.updateSessionTimer();

                    if (!response.isSuccessful() && !allowAllHttpCodes()) {
                        IOException e = new IOException("Unexpected code: " + response);
                        // running is not set by this path, so unless start() set it the listener
                        // gets no onError; the subscriber learns of the error through the emitter,
                        // and serviceFinished still runs.
                        handleConnectionExceptions(e, running, getHttpUrl());
                        emitter.onError(e);
                    } else {
                        // Get response
                        InputSource isource = new InputSource(new BufferedInputStream(response.body().byteStream()));

                        // Encoding is given by the subclass
                        if (getEncoding() != null) {
                            // Encoding priority is the getEncoding override, then the charset of
                            // the response Content-Type, then UTF-8. Example: text/xml;
                            // charset=ISO-8859-1 with no override gives ISO-8859-1.
                            isource.setEncoding(getEncoding());
                        } else {
                            // Encoding is given by the response
                            if (response.body().contentType() != null
                                    && response.body().contentType().charset() != null) {
                                isource.setEncoding(response.body().contentType().charset().name());
                            } else // Default encoding
                            {
                                isource.setEncoding("UTF-8");
                            }
                        }

                        // When a subclass enables the check, a response whose isRH7 header is not
                        // "true" fails with ServiceException code -1 and a silent report instead
                        // of succeeding.
                        if (shouldCheckRh7Migration() && !"true".equals(responseHeaderFields.get("isRH7"))) {
                            final String message = "Webservice : " + url + " is not migrated on RH7";
                            WebServiceException webServiceException = new ServiceException(-1, message);
                            ACRA.getErrorReporter().handleSilentException(new Exception(message), "-_WARNING_-", "Migration.RH7.Error");
                            emitter.onError(webServiceException);
                        } else {
                            // The finally block closes the body after onSuccess returns, so the
                            // downstream parser has to consume the stream during that call.
                            emitter.onSuccess(isource);
                        }
                    }
                } catch (Exception ex) {
                    // getHttpUrlOrNull is used because init may have failed while building the
                    // URL.
                    handleConnectionExceptions(ex, running, getHttpUrlOrNull());
                    emitter.onError(ex);
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        })
                .flatMap(new Function<InputSource, SingleSource<? extends WebServiceResponseInterface>>() {
                    @Override
                    public SingleSource<? extends WebServiceResponseInterface> apply(InputSource inputSource) {
                        // Chooses by response headers: file downloads go to
                        // getParserForFileDownload, everything else to getParserForReactiveStream,
                        // which returns null unless overridden.
                        if (FileDownloadUtils.isResponseAFile(responseHeaderFields)) {
                            //This web service is downloading a file, not a xml, handling that case and proceeding
                            return getParserForFileDownload().parse(inputSource, responseHeaderFields);
                        } else {
                            return getParserForReactiveStream().parse(inputSource, responseHeaderFields);
                        }
                    }
                });
    }

    public Boolean shouldCheckRh7Migration() {
        return false;
    }

    /***
     * @return Encoding of the webservice
     */
    public String getEncoding() {
        return null;
    }

    public int getResponseHttpCode() {
        return responseHttpCode;
    }

    /***
     * @return Webservice Listener
     */
    @Nullable
    public WebServiceListener getWsListener() {
        // With no listener, a new listener that only logs is returned on each call, so callbacks
        // never reach a null listener.
        if (wsListener == null) {
            return new WebServiceListener() {
                @Override
                public void onServiceStarted(WebService webService) {
                    Log.w("Sending onServiceStarted to a fake webServiceListener for service " + webService.getClass().getName());
                }

                @Override
                public void onError(WebServiceException webServiceException, WebService webService) {
                    Log.e("Sending onError to a fake webServiceListener for service " + webService.getClass().getName());
                    Log.e(webServiceException);
                }

                @Override
                public void onServiceFinished(WebService webService) {
                    Log.w("Sending onServiceFinished to a fake webServiceListener for service " + webService.getClass().getName());
                }
            };
        } else {
            return wsListener;
        }
    }
}
