package com.synelia.utils.network;

import com.synelia.utils.general.StringUtils;

/**
 * The kinds of web requests which can be sent.
 */
public enum WebRequestMethod {

  GET, POST, SOAP11, SOAP12;

  /**
   * Parses a request method name, ignoring case and surrounding blanks.
   *
   * @param sendMethod
   *  The name of the request method.
   * @return The matching method, or GET if the name is unknown.
   */
  public static WebRequestMethod fromString( String sendMethod ) {
    // Null becomes blank via notNull; matching ignores case and surrounding whitespace.
    String method = StringUtils.notNull( sendMethod ).trim().toUpperCase();
    switch( method ) {
      case "GET"    : return GET;
      case "SOAP11" : return SOAP11;
      case "SOAP12" : return SOAP12;
      case "POST"   : return POST;
    }
    // Unrecognized and blank names fall back to GET instead of failing.
    return GET;
  }

}
