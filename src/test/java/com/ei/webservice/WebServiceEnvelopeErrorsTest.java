/*
 * Feeds JSON and XML response envelopes straight to the utils that parse them and route failures
 * to a WebServiceListener, without any network. A minimal anonymous WebService supplies that
 * listener, whose onError collects every exception. Each test can therefore assert on both the
 * boolean result and the collected errors. JUnit builds a new instance per test method, so the
 * list always starts empty.
 */
package com.ei.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.core.webservice.XmlParserBase;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.json.JSONUtils;
import com.ei.webservice.xml.XmlUtils;
import com.ei.webservices.WebServiceResponse;
import com.ei.webservices.parsers.reactive.ReactiveStreamJsonParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The return code of a response envelope decides success or the error given to the listener.
 */
public class WebServiceEnvelopeErrorsTest {

    /**
     * Filled only by the listener's onError and indexed in call order, so errors.get(1) is the
     * second failure.
     */
    private final List<WebServiceException> errors = new ArrayList<>();

    /**
     * The overrides only make the anonymous subclass concrete; these tests send no request.
     */
    private final WebService service = new WebService("ws", new WebServiceListener() {
        @Override
        public void onServiceStarted(WebService webService) {
        }

        @Override
        public void onError(WebServiceException exception, WebService webService) {
            errors.add(exception);
        }

        @Override
        public void onServiceFinished(WebService webService) {
        }
    }) {
        @Override
        public String getBaseUrl() {
            return "http://localhost/";
        }

        @Override
        public boolean parseResponse(InputSource responseSubject) {
            return false;
        }

        @Override
        public boolean needsAuthentication() {
            return false;
        }
    };

    private boolean parseJson(String json) {
        // Parses into the generic WebServiceResponse, so only the envelope fields matter; the
        // string is wrapped in an InputSource, which the util takes.
        return JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(new ReactiveStreamJsonParser<>(WebServiceResponse.class),
                new InputSource(new StringReader(json)), service.getWsListener(), service);
    }

    @Test
    public void jsonEnvelopeWithNonZeroCodeIsAnError() {
        assertTrue(parseJson("{\"returnCode\":0}"));
        assertTrue(errors.isEmpty());

        // A non-zero returnCode makes the parse return false and hands the listener a
        // ServiceException carrying the code and the message.
        assertFalse(parseJson("{\"returnCode\":3,\"message\":\"Refusé\"}"));
        ServiceException serviceException = (ServiceException) errors.get(0);
        assertEquals(3, serviceException.resultCode);
        assertEquals("Refusé", serviceException.resultMessage);

        // code_retour is read when returnCode is absent; 1 is the expired session code.
        assertFalse(parseJson("{\"code_retour\":1,\"msg_retour\":\"Session expirée\"}"));
        // Code 1 yields a SessionException instead of a ServiceException, with msg_retour as its
        // message.
        assertEquals("Session expirée", ((SessionException) errors.get(1)).getMessage());
    }

    @Test
    public void xmlEnvelopeIsReadByLocalNameAndNonZeroCodeIsAnError() {
        // Every element carries the ws prefix, so matching must go by local name.
        String xml = "<ws:reponse xmlns:ws=\"urn:ws\"><ws:code_retour>2</ws:code_retour><ws:msg_retour>Non</ws:msg_retour></ws:reponse>";
        // An empty anonymous subclass, so only the base class's envelope handling runs.
        XmlParserBase<Void> parser = new XmlParserBase<Void>() {
        };
        assertFalse(XmlUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser, new InputSource(new StringReader(xml)), service.getWsListener(), service));
        ServiceException serviceException = (ServiceException) errors.get(0);
        assertEquals(2, serviceException.resultCode);
        assertEquals("Non", serviceException.resultMessage);

        assertTrue(XmlUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(new XmlParserBase<Void>() {
        }, new InputSource(new StringReader("<reponse><code_retour>0</code_retour></reponse>")), service.getWsListener(), service));
        // Still one error, because the unprefixed envelope with code 0 succeeds and adds none.
        assertEquals(1, errors.size());
    }
}
