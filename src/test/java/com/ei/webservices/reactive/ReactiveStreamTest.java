/*
 * Calls the backend's connect service as a reactive stream and checks its first two emissions. The
 * first is a loading state; the second is a success for the right password, or an error carrying
 * return code 521 for a wrong one. connect builds the service, adds the credentials as parameters
 * and blocks until two results arrive; Picasso is reset after each test.
 */
package com.ei.webservices.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.Backend;
import com.ei.webservice.WebServiceParser;
import com.ei.webservice.WebServiceResponseInterface;
import com.ei.webservices.WebServiceResponse;
import com.ei.webservices.parsers.reactive.ReactiveStreamJsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/**
 * A web service consumed as a reactive stream, against the backend stand-in: loading, then the result or the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactiveStreamTest {

    private static List<ReactiveStreamResult> connect(String password) {
        ReactiveStreamJsonWebService service = new ReactiveStreamJsonWebService("gprf/connect?", null) {
            @Override
            public String getBaseUrl() {
                // Backend.start() is called here for its base URL, with the json path appended.
                return Backend.start().baseUrl() + "json/";
            }

            @Override
            public boolean parseResponse(InputSource source) {
                return false;
            }

            @Override
            public boolean needsAuthentication() {
                return false;
            }

            @Override
            public HTTP_METHOD getHttpMethod() {
                return HTTP_METHOD.GET;
            }

            @Override
            public WebServiceParser<? extends WebServiceResponseInterface> getParserForReactiveStream() {
                return new ReactiveStreamJsonParser<>(WebServiceResponse.class);
            }
        };
        service.addParameter("email", "jean.dupont@example.org");
        service.addParameter("password", password);
        // take(2) ends the stream after the loading state and the outcome, so toList can complete
        // and blockingGet returns; without it the call would wait for the stream to end on its
        // own.
        return service.createObservable().take(2).toList().blockingGet();
    }

    @After
    public void resetPicasso() throws ReflectiveOperationException {
        com.e_i.presse.TestUtils.resetPicasso();
    }

    @Test
    public void callIsLoadingThenItsResultOrItsError() {
        List<ReactiveStreamResult> success = connect("secret1");
        assertTrue(success.get(0) instanceof ReactiveStreamLoading);
        // The message argument prints the unexpected result if the assertion fails.
        assertTrue(String.valueOf(success.get(1)), success.get(1) instanceof ReactiveStreamSuccess);
        assertEquals(521, ((ReactiveStreamError) connect("wrong").get(1)).getReturnCode());
    }
}
