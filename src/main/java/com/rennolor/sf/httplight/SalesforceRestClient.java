/*
 * Contract for clients that call a Salesforce REST endpoint for an org and return an R;
 * getParameters defaults to an empty map.
 */
package com.rennolor.sf.httplight;

import com.salesforce.functions.jvm.sdk.Org;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 *
 * @param <R> result type
 */
public interface SalesforceRestClient<R> {

    R execute(Org org, String... parameters) throws IOException, InterruptedException;

    String getEndPoint(String apiVersion, String... parameters);

    default Map<String, String> getParameters() {
        return Collections.emptyMap();
    }
}
