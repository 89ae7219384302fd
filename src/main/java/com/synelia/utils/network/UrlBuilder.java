package com.synelia.utils.network;

import com.synelia.utils.general.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The UrlBuilder class creates HTTP request URLs. Some parameters of the builder are defined as fields.
 * Default properties such as HTTP or HTTPS protocol, username and password,
 * can also be set using methods. The class provides a convenient way to generate HTTP request
 * strings.
 */
public class UrlBuilder {

  private final String protocol;
  private final String host;
  private final String file;
  /**
   * A HashMap: putting the same name twice keeps only the last value, and the order of parameters
   * in the built URL is not defined.
   */
  private final Map <String, String> params = new HashMap<String, String>();

  private String password;
  private String username;

  /**
   * Creates a new instance of the UrlBuilder class.
   *
   * @param protocol
   *   The HTTP or HTTPS protocol.
   * @param host
   *   The host or server IP address.
   * @param file
   *   The file which is requested.
   */
  public UrlBuilder( String protocol, String host, String file ) {
    this.protocol = protocol;
    this.host     = host;
    this.file     = file;
  }

  /**
   * Adds an HTTP parameter to the HTTP request.
   *
   * @param paramName
   *  Name of the parameter.
   * @param paramValue
   *  The value of the parameter.
   *
   * @return The same instance of the class with an additional parameter.
   */
  public UrlBuilder put( String paramName, String paramValue ) {
    // Null names and values are accepted; they are later written as the text "null".
    this.params.put( paramName, paramValue );
    return this;
  }

  /**
   * Finds a parameter value from its parameter name.
   *
   * @param paramName
   *  The parameter name whose value is requested.
   * @return The value of the specified parameter, or null if the parameter doesn't exist.
   */
  public String get( String paramName ) {
    return this.params.get( paramName );
  }

  /**
   * Converts current data to an HTTP request string.
   *
   * @return An HTTP request to get a file in the current URL.
   */
  public String build() {
    return toString();
  }

  /**
   * Converts current data to an HTTP request string.
   *
   * @return An HTTP request to get a file in the current URL.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(1024);

    builder.append( StringUtils.notNull( this.protocol ) ).append( "://" );
    // Credentials are written only when username is non-blank, so a password set without a
    // username is ignored.
    if ( !org.codehaus.plexus.util.StringUtils.isBlank( this.username ) ) {
      // Both username and password are trimmed before being written.
      builder.append( this.username.trim() );
      if ( !org.codehaus.plexus.util.StringUtils.isBlank( this.password ) )
        builder.append( ':' ).append( this.password.trim() );
      builder.append( '@' );
    }
    builder.append( StringUtils.notNull( this.host ) ).append( '/' );
    builder.append( StringUtils.notNull( this.file ) );
    if ( !this.params.isEmpty() ) {
      // The first parameter is preceded by '?' and every later one by '&'.
      char before = '?';
      for( Map.Entry<String, String> entry : this.params.entrySet() ) {
        String  key   = entry.getKey(),
                value = entry.getValue();
        // Keys and values are URL encoded, so a space, '&' or '=' stays inside its parameter.
        builder.append( before ).append( encode( key ) ).append( '=').append( encode( value ) );
        before = '&';
      }
    }
    return builder.toString();
  }

  private static String encode( String text ) {
    try {
      // A null name or value is written as the text "null".
      return URLEncoder.encode( String.valueOf( text ), "UTF-8" );
    } catch ( UnsupportedEncodingException e ) {
      throw new IllegalStateException( "UTF-8 is not supported", e );
    }
  }

  /**
   * Specifies the password to be injected into the current URL builder.
   *
   * @param password
   *   The new password to be included into the final URL.
   */
  public UrlBuilder password( String password ) {
    this.password = password;
    return this;
  }

  /**
   * Specifies the username to be injected into the current URL builder.
   *
   * @param username
   *   The new username to be included into the final URL.
   */
  public UrlBuilder username( String username ) {
    this.username = username;
    return this;
  }

}
