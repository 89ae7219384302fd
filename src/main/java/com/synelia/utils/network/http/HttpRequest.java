/*
 * Runs one HTTP exchange per execute call. execute opens a connection for the stored URL, lets the
 * subclass's prepare set the method, headers and body, then reads status, message and body into a
 * WebResponse. Any exception along the way is wrapped in WebRequestException, and the connection
 * is disconnected once the response has been read or has failed.
 */
package com.synelia.utils.network.http;

import com.synelia.utils.exceptions.WebRequestException;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.io.StreamUtils;
import com.synelia.utils.network.WebResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpRequest {

    private static final Logger logger = LoggerFactory.getLogger(HttpRequest.class);

    /**
     * Set once by the constructor. Subclasses read it through getUrl; WcfRequest takes the service
     * name from it.
     */
    private String              url;

    public HttpRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unused")
    private static void printProperties(HttpURLConnection connection) throws IOException {
        logger.debug("connection.AllowUserInteraction    = {}", connection.getAllowUserInteraction());
        logger.debug("connection.ConnectTimeout          = {}", connection.getConnectTimeout());
        logger.debug("connection.ContentEncoding         = {}", connection.getContentEncoding());
        logger.debug("connection.ContentLength           = {}", connection.getContentLength());
        logger.debug("connection.ContentType             = {}", connection.getContentType());
        logger.debug("connection.Date                    = {}", connection.getDate());
        logger.debug("connection.DoInput                 = {}", connection.getDoInput());
        logger.debug("connection.DoOutput                = {}", connection.getDoOutput());
        logger.debug("connection.Expiration              = {}", connection.getExpiration());
        logger.debug("connection.IfModifiedSince         = {}", connection.getIfModifiedSince());
        logger.debug("connection.InstanceFollowRedirects = {}", connection.getInstanceFollowRedirects());
        logger.debug("connection.LastModified            = {}", connection.getLastModified());
        logger.debug("connection.Permission              = {}", connection.getPermission());
        logger.debug("connection.ReadTimeout             = {}", connection.getReadTimeout());
        logger.debug("connection.RequestMethod           = {}", connection.getRequestMethod());
        logger.debug("connection.URL                     = {}", connection.getURL());
    }

    @SuppressWarnings("unused")
    private static void print(String title, Map<String, List<String>> requestProperties) {
        int maxKeyLength = StringUtils.maxLength(requestProperties.keySet());

        for (Map.Entry<String, List<String>> entry : requestProperties.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();

            logger.debug("connection.{}[{}] = {}", title, StringUtils.rightPad(key, maxKeyLength), value);
        }
    }

    /**
     * The sequence connect, prepare, getResponse is fixed. Headers must be set before anything
     * opens the output or input stream. All checked and unchecked failures come back as
     * WebRequestException with the cause attached.
     */
    public final WebResponse execute() throws WebRequestException {
        try {
            HttpURLConnection connection = connect(this.url);
            prepare(connection);
            return getResponse(connection);
        } catch (Exception e) {
            throw new WebRequestException("Couldn't execute request!", e);
        }
    }

    private HttpURLConnection connect(String urlString) throws IOException {
        // The URL is trimmed first, so a value read with surrounding spaces still parses.
        urlString = StringUtils.notNull(urlString).trim();
        URL url = new URL(urlString);

        // openConnection does not contact the server yet; the request is only sent when prepare
        // writes a body or getResponse asks for the input.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Runs after the connection object exists and before the response is requested. It may write a
     * request body.
     */
    protected abstract void prepare(HttpURLConnection connection) throws IOException;

    private WebResponse getResponse(HttpURLConnection connection) throws IOException {
        try {
            // For error statuses HttpURLConnection throws here, so a failing status reaches the
            // caller as an exception instead of a WebResponse.
            InputStream inputStream = connection.getInputStream();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            String responseBody = StreamUtils.readEntireStream(inputStream);

            return new WebResponse(responseCode, responseMessage, responseBody);
        } finally {
            connection.disconnect();
        }
    }

    protected String getUrl() {
        return this.url;
    }

}
