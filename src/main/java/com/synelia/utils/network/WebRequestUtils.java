package com.synelia.utils.network;

import com.synelia.utils.exceptions.WebRequestException;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.io.StreamUtils;
import com.synelia.utils.network.http.Soap11Request;
import com.synelia.utils.network.http.Soap12Request;
import com.synelia.utils.network.http.WcfRequest;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <tt>WebRequestUtils</tt> class helps to send HTTP requests to a given URL. This utility is
 * specially dedicated to initiate SOAP requests and execute them.
 */
public final class WebRequestUtils {

  private static final Logger logger = LoggerFactory.getLogger( WebRequestUtils.class );

  private WebRequestUtils() { /* Not implemented */ }

  /**
   * Sends or initiates an HTTP request to the specified URL via the <tt>sendMethod</tt>
   * described below which per each method description, defines the content type of the
   * request and its content.
   *
   * <pre>
   * - get    : Executes an HTTP GET request to the specified URL.
   * - post   : Executes an HTTP POST request to the specified URL and sends message as the body of the request.
   * - soap11 : Executes a SOAP version 1.1 request to the specified URL and sends message as the body of the request.
   * - soap12 : Executes a SOAP version 1.2 request to the specified URL and sends message as the body of the request.
   * - wcf    : Executes a WCF web request to the specified URL and sends message as the body of the request.
   * - rest   : Executes an HTTP GET request to the specified URL.
   * </pre>
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param sendMethod
   *  Defines the HTTP method of this request which determines the type of the request.
   * @param messageBody
   *  The body of the HTTP request. See the <tt>sendMethod</tt> parameter for more details.
   * @param envelopeAction
   *  The content of the Http SoapAction request header.
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendHttpRequest( String url, String sendMethod, String messageBody, String envelopeAction ) throws WebRequestException {
    // A null content type lets the POST branch apply its default.
    return sendHttpRequest( url, sendMethod, messageBody, envelopeAction, null /* content-type */ );
  }

  /**
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param sendMethod
   *  Defines the HTTP method of this request which determines the type of the request.
   * @param messageBody
   *  The body of the HTTP request. See the <tt>sendMethod</tt> parameter for more details.
   * @param envelopeAction
   *  The content of the Http SoapAction request header.
   * @param contentType
   *  Defines the content type of the request.
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendHttpRequest( String url, String sendMethod, String messageBody, String envelopeAction, String contentType ) throws WebRequestException {
    try {
      HttpUriRequest    method;
      // Matching ignores case and surrounding whitespace. Null and blank methods normalize to ""
      // and are sent as GET.
      String normalizedMethod = StringUtils.notNull( sendMethod ).trim().toLowerCase();
      switch( normalizedMethod ) {
        case "get": case "" : {
            method = new HttpGet( url );
            break;
        }
        case "post" : {
          HttpPost postMethod = new HttpPost( url );
          // Only the POST branch uses contentType; a blank value becomes XML with UTF-8.
          contentType = StringUtils.notBlank( contentType, "application/xml; charset=utf-8" );
          postMethod.setHeader( "Content-Type", contentType );
          postMethod.setHeader( "Cache-Control", "no-cache" );
          StringEntity entity = new StringEntity( messageBody, ContentType.parse( contentType ) );
          postMethod.setEntity( entity );
          method = postMethod;
          break;
        }
        case "rest" : {
          // "rest" behaves exactly like "get": messageBody and envelopeAction are ignored by both.
          method = new HttpGet( url );
          break;
        }
        case "soap11": {
          // SOAP and WCF requests execute themselves and return directly, skipping executeRequest
          // and the POST headers above.
          return new Soap11Request( url, envelopeAction, messageBody ).execute();
        }
        case "soap12": {
          return new Soap12Request( url, envelopeAction, messageBody ).execute();
        }
        case "wcf": {
          return new WcfRequest( url, envelopeAction, messageBody ).execute();
        }
        default: {
          // An unknown method is logged and returns null instead of throwing, so callers must
          // handle a null response.
          logger.warn( "Couldn't identify request type: '{}'", sendMethod );
          return null;
        }
      }
      return executeRequest( method );
    } catch ( Throwable e ) {
      // Every Throwable, including runtime errors while building or executing the request, is
      // wrapped in WebRequestException.
      throw new WebRequestException( "Couldn't send request!", e );
    }
  }

  /**
   * Executes the specified HTTP request and reads the whole response.
   *
   * @param method
   *  The request to be executed.
   * @return The status code, reason phrase and body of the response.
   */
  public static WebResponse executeRequest( HttpUriRequest method ) throws IOException {
    logger.debug( "Request line: {}", method.getRequestLine() );
    logger.debug( "All headers : {}", method.getAllHeaders() );
    logger.debug( "Method      : {}", method.getMethod() );
    // A new client is created for every request, so no connection state is shared between calls.
    HttpClient        client      = new DefaultHttpClient();
    try {
      HttpResponse      httpResponse= client.execute( method );
      int               statusCode  = httpResponse.getStatusLine().getStatusCode();
      String            message     = httpResponse.getStatusLine().getReasonPhrase();
      HttpEntity        entity      = httpResponse.getEntity();
      // The whole response body is read into memory as a string before returning. A response
      // with no body, such as 204, has no entity and gives an empty body.
      String            strResponse = entity == null ? "" : StreamUtils.readEntireStream(entity.getContent());
      return new WebResponse( statusCode, message, strResponse );
    } finally {
      // The client's connections are released once the response has been read.
      client.getConnectionManager().shutdown();
    }
  }

  /**
   * Sends a generic HTTP GET request.
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   *
   * @return The response of the server.
   *
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendGetRequest( String url ) throws WebRequestException {
    // Body and SOAP action are null, and the GET branch ignores both.
    return sendHttpRequest( url, "get", null, null );
  }

  /**
   * Sends a new SOAP 1.1 request to the server.
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param body
   *  The body of the HTTP request.
   * @param envelopeAction
   *  The content of the Http SoapAction request header.
   *
   * @return The response of the server.
   *
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendSoap11Request( String url, String body, String envelopeAction ) throws WebRequestException {
    return sendHttpRequest( url, "soap11", body, envelopeAction );
  }

  /**
   * Sends a new SOAP 1.2 request to the server.
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param body
   *  The body of the HTTP request.
   * @param envelopeAction
   *  The content of the Http SoapAction request header.
   *
   * @return The response of the server.
   *
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendSoap12Request( String url, String body, String envelopeAction ) throws WebRequestException {
    return sendHttpRequest( url, "soap12", body, envelopeAction );
  }

  /**
   * Sends a new HTTP POST request to the server.
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param body
   *  The body of the HTTP request.
   *
   * @return The response of the server.
   *
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendPostRequest( String url, String body ) throws WebRequestException {
    // envelopeAction and the content type are null, so the POST branch sets its default XML
    // content type.
    return sendHttpRequest( url, "post", body, null );
  }

  /**
   * Sends a new WCF request to the server.
   *
   * @param url
   *  An absolute URL which defines the host address and the path of the request.
   * @param body
   *  The body of the HTTP request.
   * @param envelopeAction
   *  The content of the Http SoapAction request header.
   *
   * @return The response of the server.
   *
   * @throws WebRequestException
   *  Throws if there's an error in initiating the request.
   */
  public static WebResponse sendWcfRequest( String url, String body, String envelopeAction ) throws WebRequestException {
    // The method name is given in lowercase to match the switch; sendHttpRequest would accept
    // "WCF" as well.
    return sendHttpRequest( url, "wcf", body, envelopeAction );
  }

}
