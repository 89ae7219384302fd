package com.synelia.utils.network;

/**
 * The answer to a web request: status code, status message and body.
 */
public class WebResponse {

  private final int    statusCode;
  private final String message;
  private final String body;

  public WebResponse( int statusCode, String message, String body ) {
    this.statusCode = statusCode;
    this.message    = message;
    this.body       = body;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getMessage() {
    return message;
  }

  public String getBody() {
    return body;
  }
}
