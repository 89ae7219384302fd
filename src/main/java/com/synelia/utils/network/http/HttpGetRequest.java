/*
 * Issues a plain GET: prepare only sets the request method, so HttpRequest sends no body and no
 * extra headers.
 */
package com.synelia.utils.network.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    @Override
    protected void prepare(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod("GET");
    }

}
