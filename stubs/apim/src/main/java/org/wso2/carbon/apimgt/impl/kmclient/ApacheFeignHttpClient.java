/*
 * Stand-in for the API manager host's ApacheFeignHttpClient: a Feign client that hands each request
 * to Feign's Apache HttpClient 4 client.
 */
package org.wso2.carbon.apimgt.impl.kmclient;

import feign.Client;
import feign.Request;
import feign.Response;
import feign.httpclient.ApacheHttpClient;

import java.io.IOException;

import org.apache.http.client.HttpClient;

public class ApacheFeignHttpClient implements Client {

    private final ApacheHttpClient delegate;

    public ApacheFeignHttpClient(HttpClient httpClient) {
        this.delegate = new ApacheHttpClient(httpClient);
    }

    @Override
    public Response execute(Request request, Request.Options options) throws IOException {
        return delegate.execute(request, options);
    }
}
