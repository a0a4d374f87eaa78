/*
 * Base for REST clients that call an org's API over one shared HttpClient. Subclasses get requests
 * from getRequestBuilder, which adds the org's bearer token. They get URLs from buildEndpoint,
 * which joins the org domain, the subclass's getEndPoint path and a query string built from
 * getParameters.
 */
package com.rennolor.sf.httplight;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.salesforce.functions.jvm.sdk.Org;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.util.stream.Collectors;

public abstract class BaseSalesforceRestClient<R> implements SalesforceRestClient<R> {

    protected final HttpClient httpClient;

    /**
     * Each instance made this way creates its own HttpClient; the other constructor lets callers
     * supply one.
     */
    public BaseSalesforceRestClient() {
        this(HttpClient.newHttpClient());
    }

    public BaseSalesforceRestClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Returns a request builder carrying the org's bearer token.
     */
    protected HttpRequest.Builder getRequestBuilder(Org org) {
        return HttpRequest.newBuilder().header("Authorization", "Bearer " + org.getDataApi().getAccessToken());
    }

    /**
     * Returns the org's URL, the endpoint for API "v" + its version and any URL-encoded parameters.
     */
    protected String buildEndpoint(Org org, String... parameters) {
        var endpoint = org.getDomainUrl() + getEndPoint("v" + org.getApiVersion(), parameters);
        var query = getParameters();
        // An empty parameter map gives the bare endpoint with no trailing '?'.
        if (query.isEmpty()) {
            return endpoint;
        }
        // URLEncoder form-encodes keys and values, so {q: "a b"} becomes "?q=a+b"; pairs are
        // joined with '&' in the map's iteration order.
        return endpoint + "?" + query.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), UTF_8) + "=" + URLEncoder.encode(e.getValue(), UTF_8))
                .collect(Collectors.joining("&"));
    }
}
