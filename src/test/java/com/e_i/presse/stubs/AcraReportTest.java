package com.e_i.presse.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AcraReportTest.ReportingApplication.class)
public class AcraReportTest {

    /**
     * customReportContent fixes which fields are posted; the test expects these five and no other.
     */
    @ReportsCrashes(formKey = "", customReportContent = {ReportField.STACK_TRACE, ReportField.CUSTOM_DATA,
            ReportField.IS_SILENT, ReportField.PACKAGE_NAME, ReportField._WSVERSION})
    public static class ReportingApplication extends Application {
        // The test expects the _WSVERSION field to carry this value.
        public String getLogCrashVersion() {
            return "3";
        }
    }

    /**
     * The server thread adds and the test thread polls with a timeout, so a thread-safe queue is
     * needed.
     */
    private final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void startServer() throws Exception {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Port 0 asks for a free port, read back later from getAddress; a backlog of 0 leaves the
        // queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logcrash", exchange -> {
            try (InputStream body = exchange.getRequestBody(); Scanner scanner = new Scanner(body, "UTF-8")) {
                // The \A delimiter makes next() return the whole body as one token; an empty body
                // would make next() throw NoSuchElementException.
                posted.add(exchange.getRequestMethod() + " " + scanner.useDelimiter("\\A").next());
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // ACRA.init installs its own handler; putting the saved one back keeps it from reaching
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void silentExceptionPostsTheConfiguredFieldsToTheFormUri() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ACRAConfiguration configuration = ACRA.getNewDefaultConfig(application);
        configuration.setFormUri("http://127.0.0.1:" + server.getAddress().getPort() + "/logcrash");
        // The configuration is set before init so that init posts to this server.
        ACRA.setConfig(configuration);
        ACRA.init(application);

        ACRA.getErrorReporter().putCustomData("screen", "home");
        // The test expects the two trailing strings to appear in CUSTOM_DATA as a key = value
        // line, as the pair put just before does.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"), "-_WARNING_-", "font missing");

        // poll returns null if nothing was posted within 10 s, which the next assertion turns into
        // a failure.
        String request = posted.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.startsWith("POST "));
        Map<String, String> fields = new HashMap<>();
        // Drops the "POST " prefix (5 characters) and splits the pairs; splitting each at the
        // first = keeps any later = inside the value, and decoding turns encoded line breaks back
        // into real ones.
        for (String pair : request.substring(5).split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.name()));
        }
        // Exactly five fields: any extra field would fail here.
        assertEquals(5, fields.size());
        assertTrue(fields.get("STACK_TRACE").contains("java.lang.IllegalStateException: boom"));
        assertTrue(fields.get("CUSTOM_DATA").contains("screen = home\n"));
        assertTrue(fields.get("CUSTOM_DATA").contains("-_WARNING_- = font missing\n"));
        assertEquals("true", fields.get("IS_SILENT"));
        assertEquals(application.getPackageName(), fields.get("PACKAGE_NAME"));
        assertEquals("3", fields.get("_WSVERSION"));
    }
}
