/*
 * Drives WebRequestUtils against RecordingServer, which answers with "METHOD PATH BODY-LENGTH" and
 * keeps the method, content type, SOAPAction and body of the last request. Each check on a server
 * field therefore reads the request just sent. It covers GET, POST, generic methods, SOAP 1.1 and
 * 1.2, WCF, error statuses, a refused port, UrlBuilder and WebRequestMethod parsing.
 */
package com.synelia.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.exceptions.WebRequestException;
import com.synelia.utils.network.http.RecordingServer;
import com.synelia.utils.network.http.Soap11Request;
import com.synelia.utils.network.http.Soap12Request;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;

public class WebRequestUtilsTest {

  @Rule
  public RecordingServer server = new RecordingServer();

  @Test
  public void sendRequestsOfEveryKind() throws Exception {
    String nl = System.lineSeparator();
    WebResponse response = WebRequestUtils.sendGetRequest( server.url( "/get" ) );
    assertEquals( 200, response.getStatusCode() );
    assertEquals( "OK", response.getMessage() );
    // A GET sends no body, so the echoed length is 0. The response body ends with the platform
    // line separator after the echoed line.
    assertEquals( "GET /get 0" + nl, response.getBody() );

    response = WebRequestUtils.sendPostRequest( server.url( "/post" ), "<a/>" );
    // "<a/>" is four bytes.
    assertEquals( "POST /post 4" + nl, response.getBody() );
    assertEquals( "application/xml; charset=utf-8", server.contentType );
    // The non-ASCII text arrives unchanged, so the body is sent in UTF-8 as the content type says.
    WebRequestUtils.sendPostRequest( server.url( "/post" ), "caf\u00e9 \u20ac" );
    assertEquals( "caf\u00e9 \u20ac", server.body );

    // The method "rest" is sent as a GET, and the "ignored" body is not sent, so the length is 0.
    response = WebRequestUtils.sendHttpRequest( server.url( "/rest" ), "rest", "ignored", null );
    assertEquals( "GET /rest 0" + nl, response.getBody() );
    // The method name is trimmed before use, and the fifth argument sets the Content-Type header.
    response = WebRequestUtils.sendHttpRequest( server.url( "/json" ), "  POST ", "{}", null, "application/json" );
    assertEquals( "POST", server.method );
    assertEquals( "application/json", server.contentType );
    assertEquals( "{}", server.body );
    // An unsupported method such as "patch" gives null instead of a response.
    assertNull( WebRequestUtils.sendHttpRequest( server.url( "/x" ), "patch", "", null ) );

    // A 500 answer comes back as a response with that status, not as an exception.
    response = WebRequestUtils.sendHttpRequest( server.url( "/fail" ), "get", null, null );
    assertEquals( 500, response.getStatusCode() );
    response = WebRequestUtils.sendGetRequest( server.url( "/empty" ) );
    assertEquals( 204, response.getStatusCode() );
    assertEquals( "", response.getBody() );

    WebRequestUtils.sendSoap11Request( server.url( "/soap" ), "<Ping/>", "urn:ping" );
    assertEquals( Soap11Request.SOAP11_CONTENT_TYPE, server.contentType );
    assertEquals( "\"urn:ping\"", server.soapAction );
    // The payload is written out again, so "<Ping/>" appears as "<Ping />" inside the body.
    assertTrue( server.body.contains( "<soap:Body><Ping /></soap:Body>" ) );
    assertTrue( server.body.contains( Soap11Request.SOAP11_NAMESPACE ) );

    WebRequestUtils.sendSoap12Request( server.url( "/soap" ), "<Ping/>", "urn:ping" );
    assertEquals( Soap12Request.SOAP12_CONTENT_TYPE, server.contentType );
    assertTrue( server.body.contains( Soap12Request.SOAP12_NAMESPACE ) );

    WebRequestUtils.sendWcfRequest( server.url( "/Calc.svc" ), "<Sum xmlns=\"urn:calc/\"/>", "ignored" );
    // The WCF action is built from the payload's namespace, the service file name from the URL
    // ("Calc.svc" becomes "ICalc") and the element name. The third argument does not appear in it.
    assertTrue( server.body.contains( ">urn:calc/ICalc/Sum</Action>" ) );
  }

  @Test(expected = WebRequestException.class)
  public void unreachablePortGivesWebRequestException() throws Exception {
    // Binding port 0 and then closing the socket leaves a port with no listener, so the GET is
    // refused and surfaces as WebRequestException.
    int port;
    try ( ServerSocket socket = new ServerSocket( 0 ) ) {
      port = socket.getLocalPort();
    }
    WebRequestUtils.sendGetRequest( "http://127.0.0.1:" + port + "/" );
  }

  @Test
  public void urlBuilderAndMethods() {
    assertEquals( "http://host/index.html", new UrlBuilder( "http", "host", "index.html" ).build() );
    UrlBuilder builder = new UrlBuilder( "https", "host", "f" ).username( " user " ).password( " pw " ).put( "q", "1" );
    // Username and password are trimmed and placed before the host.
    assertEquals( "https://user:pw@host/f?q=1", builder.toString() );
    assertEquals( "1", builder.get( "q" ) );
    // Query values are form-encoded: the space becomes "+", and "&" and "=" are percent-escaped.
    assertEquals( "http://h/f?q=a+b%26c%3Dd", new UrlBuilder( "http", "h", "f" ).put( "q", "a b&c=d" ).build() );
    String twoParams = new UrlBuilder( "http", "h", "" ).password( "pw" ).put( "a", "1" ).put( "b", "2" ).build();
    // The order of parameters is not fixed, so both orders pass. A password with no username
    // leaves no user part, and an empty file gives "/".
    assertTrue( twoParams, twoParams.equals( "http://h/?a=1&b=2" ) || twoParams.equals( "http://h/?b=2&a=1" ) );

    assertEquals( WebRequestMethod.SOAP12, WebRequestMethod.fromString( " soap12 " ) );
    assertEquals( WebRequestMethod.POST, WebRequestMethod.fromString( "Post" ) );
    // fromString trims, ignores case, and falls back to GET for unknown names and for null.
    assertEquals( WebRequestMethod.GET, WebRequestMethod.fromString( "unknown" ) );
    assertEquals( WebRequestMethod.GET, WebRequestMethod.fromString( null ) );
  }
}
