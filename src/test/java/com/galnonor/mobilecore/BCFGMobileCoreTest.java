package com.galnonor.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The client against a loopback HTTPS stand-in of its server, trusted through a throwaway key store. */
public class BCFGMobileCoreTest {
    private static HttpsServer server;
    /**
     * Body of every response; each test sets it before its call.
     */
    private static String reply;
    /**
     * Written by the server's handler during a request and read by the test once the client call
     * has returned.
     */
    private static String lastBody, lastAgent, lastType, lastPath;

    @BeforeClass
    public static void startServer() throws Exception {
        // The file only reserves a unique name; it is deleted so that keytool creates the store
        // itself rather than finding an empty existing file.
        File store = File.createTempFile("bcfg", ".p12");
        store.delete();
        store.deleteOnExit();
        // Uses the keytool of the running JDK; the IP subject alternative name lets hostname
        // checks pass for a URL that names 127.0.0.1.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The default SSL context reads these properties when it is first built, so they are set
        // before any HTTPS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 takes a free ephemeral port, which client() reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            lastAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            lastType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Paths ending in install answer 201, so the install test can tell that the returned
            // status came from this response and not from a default of 200.
            exchange.sendResponseHeaders(lastPath.endsWith("install") ? 201 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a client aimed at the running server, with fixed identity values that the tests then
     * look for in the posted JSON.
     */
    private static BCFGMobileCore client() {
        BCFGMobileCore core = new BCFGMobileCore();
        core.serverUrl = "127.0.0.1:" + server.getAddress().getPort();
        core.fetchPopUpUrl = "popup";
        core.installUrl = "install";
        core.version = "1.0";
        core.email = "player@example.org";
        core.android_id = "a1b2";
        core.country = "pt";
        core.age = 30;
        return core;
    }

    @Test
    public void fetchPopUpReadsMessageAndFirstLink() throws Exception {
        reply = "{\"pop_up\":{\"message\":\"Try this\",\"links\":[{\"href\":\"market://one\"},{\"href\":\"market://two\"}]}}";
        BCFGMobileCore core = client();
        core.fetchPopUp();
        assertEquals("Try this", core.popup.message);
        // Of the two links, only the first href becomes the pop-up URL.
        assertEquals("market://one", core.popup.url);
        assertEquals("/popup", lastPath);
        assertEquals("Tiozao", lastAgent);
        assertEquals("application/json", lastType);
        JSONObject sent = new JSONObject(lastBody);
        assertEquals("player@example.org", sent.getJSONObject("device").getJSONObject("identities").getString("email"));
        assertEquals("1.0", sent.getJSONObject("sdk").getString("version"));
    }

    @Test
    public void installPostsDeviceAndReturnsStatus() throws Exception {
        reply = "{}";
        assertEquals(201, client().install());
        JSONObject sent = new JSONObject(lastBody);
        JSONObject device = sent.getJSONObject("device");
        assertEquals("a1b2", device.getJSONObject("identities").getString("android_id"));
        assertEquals("pt", device.getString("locale"));
        assertEquals(30, device.getInt("age"));
        // The install body leaves out an imei identity and the sdk block that the pop-up request
        // carries.
        assertFalse(device.getJSONObject("identities").has("imei"));
        assertFalse(sent.has("sdk"));
        // created_at is in seconds; the 5 second tolerance covers the time between the request and
        // this line.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(now, sent.getJSONObject("install").getLong("created_at"), 5);
    }

    @Test(expected = JSONException.class)
    public void replyWithoutPopUpThrows() throws Exception {
        // Valid JSON without the pop_up key makes fetchPopUp throw rather than return an empty
        // pop-up.
        reply = "{\"message\":\"no pop_up key\"}";
        client().fetchPopUp();
    }

    @Test
    public void unreachableServerThrowsJSONException() throws Exception {
        BCFGMobileCore core = client();
        // Binding and then closing a socket leaves a port with nothing listening, so both calls
        // meet a refused connection, which the client reports as JSONException.
        try (ServerSocket closed = new ServerSocket(0)) {
            core.serverUrl = "127.0.0.1:" + closed.getLocalPort();
        }
        assertThrows(JSONException.class, core::fetchPopUp);
        assertThrows(JSONException.class, core::install);
    }
}
