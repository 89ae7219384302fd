/*
 * Runs each HTTP request class directly against RecordingServer and checks what arrives there:
 * trimmed and form-encoded POST bodies, SOAP 1.1 and 1.2 envelopes, and the WCF action header. It
 * also covers building and rejecting envelopes with SoapRequest.buildSoapEnvelope, and reading an
 * http URL through VfsUtils.
 */
package com.synelia.utils.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.exceptions.WebRequestException;
import com.synelia.utils.io.VfsUtils;
import com.synelia.utils.network.WebResponse;

import org.junit.Rule;
import org.junit.Test;

public class HttpRequestsTest {

    @Rule
    public RecordingServer server = new RecordingServer();

    @Test
    public void getAndPost() throws Exception {
        WebResponse response = new HttpGetRequest(server.url("/items")).execute();
        assertEquals(200, response.getStatusCode());
        assertEquals("OK", response.getMessage());
        assertEquals("GET /items 0" + System.lineSeparator(), response.getBody());

        response = new HttpPostRequest(server.url("/post"), "  <a>1</a> ").execute();
        // The body is trimmed before sending, so "  <a>1</a> " goes out as "<a>1</a>", which is 8
        // bytes.
        assertEquals("POST /post 8" + System.lineSeparator(), response.getBody());
        assertEquals("<a>1</a>", server.body);
        assertEquals(HttpPostRequest.POST_CONTENT_TYPE, server.contentType);

        new HttpPostRequest(server.url("/form"), new String[] { "a", "b", "c" }, new String[] { "x y" }).execute();
        // Names and values pair up by position. Names without a value get an empty value, and a
        // value without a name gets an empty name. Values are URL-encoded: "x y" → "x+y", "2&" →
        // "2%26".
        assertEquals("a=x+y&b=&c=", server.body);
        new HttpPostRequest(server.url("/form"), new String[] { "a" }, new String[] { "1", "2&" }).execute();
        assertEquals("a=1&=2%26", server.body);
        new HttpPostRequest(server.url("/empty")).execute();
        assertEquals("", server.body);

        try {
            // Here a 500 answer ends in WebRequestException whose cause is an IOException.
            new HttpGetRequest(server.url("/fail")).execute();
            throw new AssertionError("WebRequestException expected");
        } catch (WebRequestException expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void soapAndWcf() throws Exception {
        new Soap11Request(server.url("/soap"), "urn:act", "<m:Ping xmlns:m=\"urn:m\"/>").execute();
        assertEquals(Soap11Request.SOAP11_CONTENT_TYPE, server.contentType);
        assertEquals("\"urn:act\"", server.soapAction);
        // An XML declaration may come before the envelope, so the body is cut at the first
        // "<soap:". The empty Header is written self-closed, and the payload is rewritten with a
        // space before "/>".
        assertEquals("<soap:Envelope xmlns:soap=\"" + Soap11Request.SOAP11_NAMESPACE + "\"><soap:Header /><soap:Body>"
                + "<m:Ping xmlns:m=\"urn:m\" /></soap:Body></soap:Envelope>", server.body.substring(server.body.indexOf("<soap:")).trim());

        new Soap12Request(server.url("/soap12"), "urn:act", "<Ping/>").execute();
        assertEquals(Soap12Request.SOAP12_CONTENT_TYPE, server.contentType);
        // SOAP 1.2 sends no SOAPAction header.
        assertNull(server.soapAction);
        assertTrue(server.body.contains("xmlns:soap=\"" + Soap12Request.SOAP12_NAMESPACE + "\""));

        WcfRequest wcf = new WcfRequest(server.url("/svc/Calc.svc"), "urn:a", "<Add xmlns=\"http://tempuri.org/\"><a>1</a></Add>");
        wcf.execute();
        // The service namespace is the payload's default xmlns. The action is that namespace + "I"
        // + the .svc file name without its extension + "/" + the element name, and it goes into
        // the Header.
        assertEquals("http://tempuri.org/", wcf.getServiceNamespaceUri());
        assertTrue(server.body, server.body.contains(">http://tempuri.org/ICalc/Add</Action></soap:Header>"));
        assertTrue(server.body.contains("<soap:Body><Add xmlns=\"http://tempuri.org/\"><a>1</a></Add></soap:Body>"));

        assertEquals("<soap:Envelope xmlns:soap=\"urn:env\"><soap:Header><h xmlns=\"urn:h\" /></soap:Header><soap:Body><b /></soap:Body></soap:Envelope>",
                SoapRequest.buildSoapEnvelope("urn:env", "<b/>", "<h xmlns=\"urn:h\"/>").replaceFirst("^<\\?xml[^>]*>\\s*", "").trim());
        // A payload that does not parse as XML gives null.
        assertNull(SoapRequest.buildSoapEnvelope("urn:env", "not xml"));
    }

    @Test
    public void vfsReadsHttp() {
        // Unlike WebResponse.getBody, the text read through VfsUtils has no trailing line
        // separator.
        assertEquals("GET /file.txt 0", VfsUtils.read(server.url("/file.txt"), 1000));
    }
}
