/*
 * Fetches the binary data of a Salesforce ContentVersion for an org and returns it as an open
 * stream. execute builds the request from the inherited builder and endpoint helper, sends it with
 * the shared HttpClient, and fails on any non-200 status.
 */
package com.rennolor.sf.httplight;

import com.salesforce.functions.jvm.sdk.Org;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataRequestClient extends BaseSalesforceRestClient<InputStream> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataRequestClient.class);

    public DataRequestClient() {
    }

    public DataRequestClient(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public InputStream execute(Org org, String... parameters) throws IOException, InterruptedException {

        var httpRequest = getRequestBuilder(org).uri(URI.create(buildEndpoint(org, parameters))).build();

        LOGGER.info("Sending request: {}", httpRequest.uri());
        var httpResponse = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofInputStream());

        // Only 200 counts as success. The error body is read in full for the log before an
        // unchecked exception is thrown.
        if (httpResponse.statusCode() != 200) {
            LOGGER.error("HTTP CLIENT ERROR");
            LOGGER.error("Status: {}", httpResponse.statusCode());
            LOGGER.error("Body: {}", new String(httpResponse.body().readAllBytes()));
            throw new RuntimeException("API Error - check logs");
        }

        // On success the body is left unread, so the caller owns the stream and must close it.
        return httpResponse.body();
    }

    @Override
    public String getEndPoint(String apiVersion, String... parameters) {
        // parameters[0] must hold the ContentVersion id; a call with no parameters throws
        // ArrayIndexOutOfBoundsException.
        return "/services/data/%s/sobjects/ContentVersion/%s/VersionData".formatted(apiVersion, parameters[0]);
    }
}
