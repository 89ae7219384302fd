/*
 * Sends a POST whose body is either a raw string or a form-encoded string built from parallel name
 * and value arrays. HttpRequest.execute calls prepare once the connection object exists. prepare
 * sets the method and headers, then writes the trimmed body bytes. Subclasses replace the body
 * through setPostBody and the Content-Type through getContentType before the write happens.
 */
package com.synelia.utils.network.http;

import com.synelia.utils.formats.XmlDomUtils;
import com.synelia.utils.general.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPostRequest extends HttpRequest {

    public static final String  POST_CONTENT_TYPE     = "application/x-www-form-urlencoded";

    private static final Logger logger                = LoggerFactory.getLogger(HttpPostRequest.class);

    /**
     * Stays null for the url-only constructor, and prepare then sends an empty body with
     * Content-Length 0.
     */
    private String              postBody              = null;

    public HttpPostRequest(String url) {
        super(url);
    }

    public HttpPostRequest(String url, String postBody) {
        super(url);
        this.postBody = postBody;
    }

    /**
     * Arrays of unequal length are still accepted; see buildParametersString for how the extra
     * entries are written.
     */
    public HttpPostRequest(String url, String[] paramNames, String[] paramValues) {
        super(url);
        this.postBody = buildParametersString(paramNames, paramValues);
    }

    @Override
    protected void prepare(HttpURLConnection connection) throws IOException {
        // Content-Length is taken from the trimmed bytes, so surrounding whitespace in postBody is
        // never sent or counted.
        byte[] postBodyAsBytes = StringUtils.toByteArray(StringUtils.notNull(this.postBody).trim());
        String contentLength = String.valueOf(postBodyAsBytes.length);

        // The value returned by an override goes through StringUtils.notBlank, with the
        // form-encoded type as the second argument.
        String contentType = StringUtils.notBlank(getContentType(), POST_CONTENT_TYPE);

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setAllowUserInteraction(false);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Content-Length", contentLength);

        // The raw, untrimmed body is handed to XmlDomUtils.beautify for the log, so form bodies
        // are logged through the same XML formatter.
        logger.debug("POST message body:\n{}", XmlDomUtils.beautify(this.postBody));

        // Headers are all set before getOutputStream is called, because HttpURLConnection rejects
        // request properties once it has connected.
        if (!StringUtils.isEmpty(this.postBody)) {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postBodyAsBytes);
            }
        }
    }

    protected final String getPostBody() {
        return postBody;
    }

    protected final void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    /**
     * Names are appended as given and only values are URL-encoded. For example, names [a,b,c] and
     * values [1,"x y"] give "a=1&b=x+y&c=". Empty or null arrays give "".
     */
    private String buildParametersString(String[] paramNames, String[] paramValues) {
        int namesLen = paramNames == null ? 0 : paramNames.length;
        int valuesLen = paramValues == null ? 0 : paramValues.length;

        int commonLen = Math.min(namesLen, valuesLen);

        StringBuilder builder = new StringBuilder(1024);

        // Paired
        for (int i = 0; i < commonLen; i++) {
            String name = paramNames[i];
            String valueEncoded = encodeSafe(paramValues[i]);
            builder.append(name).append('=').append(valueEncoded).append('&');
        }

        // Surplus names become "name=&". With names [a,b,c] and two values, this appends "c=&".
        addLonelyArgs(builder, commonLen, paramNames, "", "=&", false);
        // Surplus values are encoded and become "=value&", so they carry an empty name.
        addLonelyArgs(builder, commonLen, paramValues, "=", "&", true);

        // remove trailing ampersand
        int totalLen = builder.length();
        // Each pair ends with '&', so the last character is dropped. The length check keeps delete
        // from running on an empty builder.
        if (totalLen > 0)
            builder.delete(totalLen - 1, totalLen);

        return builder.toString();
    }

    private void addLonelyArgs(StringBuilder builder, int commonLen, String[] array, String before, String after,
            boolean encode) {
        int len = array == null ? 0 : array.length;

        if (len <= commonLen) {
            return;
        }

        for (int i = commonLen; i < len; i++) {
            String value = encode ? encodeSafe(array[i]) : array[i];
            builder.append(before).append(value).append(after);
        }
    }

    /**
     * After logging the failure, this falls back to an empty string, so the pair is still written,
     * for example "name=".
     */
    private String encodeSafe(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("", e);
        }

        return "";
    }

    /**
     * Soap subclasses override this, and prepare reads it on every execute.
     */
    protected String getContentType() {
        return POST_CONTENT_TYPE;
    }

}
