/*
 * Tests DataRequestClient against a local HTTP server that answers 200 "data" only for the
 * expected VersionData path with a "Bearer tok" header, and 404 otherwise. A deep-stubbed Org mock
 * supplies the server URL, version 55.0 and token.
 */
package com.rennolor.sf.httplight;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.salesforce.functions.jvm.sdk.Org;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;

import org.junit.Test;

public class DataRequestClientTest {

    @Test
    public void downloadsVersionData() throws Exception {
        // Port 0 lets the OS choose a free port, read back through getAddress for the mocked
        // domain URL.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            var found = exchange.getRequestURI().getPath().equals("/services/data/v55.0/sobjects/ContentVersion/068A/VersionData")
                    && "Bearer tok".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // Both bodies are four bytes long, so the fixed length 4 fits either response.
            exchange.sendResponseHeaders(found ? 200 : 404, 4);
            exchange.getResponseBody().write((found ? "data" : "none").getBytes());
            exchange.close();
        });
        server.start();
        var org = mock(Org.class, RETURNS_DEEP_STUBS);
        when(org.getDomainUrl()).thenReturn(URI.create("http://127.0.0.1:" + server.getAddress().getPort()));
        when(org.getApiVersion()).thenReturn("55.0");
        when(org.getDataApi().getAccessToken()).thenReturn("tok");

        try (var data = new DataRequestClient().execute(org, "068A")) {
            assertEquals("data", new String(data.readAllBytes()));
        }
        // Id 068B does not match the expected path, so the server answers 404 and execute is
        // expected to throw.
        assertThrows(RuntimeException.class, () -> new DataRequestClient().execute(org, "068B"));

        var client = new DataRequestClient() {
            @Override
            public Map<String, String> getParameters() {
                return Map.of("q", "a b");
            }
        };
        // The space in "a b" is form-encoded as '+', which checks the query-string encoding.
        assertTrue(client.buildEndpoint(org, "068A").endsWith("/068A/VersionData?q=a+b"));
        server.stop(0);
    }
}
