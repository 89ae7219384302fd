/*
 * Adds the SOAP 1.2 specifics to SoapRequest: the 1.2 envelope namespace and the
 * application/soap+xml content type. It sends no SOAPAction header; prepareSoap only sets an empty
 * Host request property.
 */
package com.synelia.utils.network.http;

import java.net.HttpURLConnection;

public class Soap12Request extends SoapRequest {

    public static final String  SOAP12_NAMESPACE           = "http://www.w3.org/2003/05/soap-envelope";
    public static final String  SOAP12_CONTENT_TYPE        = "application/soap+xml; charset=\"utf-8\"";

    public Soap12Request(String url, String action, String soapBody) {
        super(url, action, soapBody);
    }

    @Override
    protected String getSoapNamespace() {
        return SOAP12_NAMESPACE;
    }

    @Override
    protected String getContentType() {
        return SOAP12_CONTENT_TYPE;
    }

    @Override
    protected void prepareSoap(HttpURLConnection connection) {
        connection.setRequestProperty("Host", "");
    }

}
