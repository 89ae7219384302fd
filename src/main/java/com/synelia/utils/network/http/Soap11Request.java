/*
 * Adds the SOAP 1.1 specifics to SoapRequest. It supplies the 1.1 envelope namespace and the
 * text/xml content type, and sets a SOAPAction header that SoapRequest.prepare installs before the
 * body is written.
 */
package com.synelia.utils.network.http;

import com.synelia.utils.general.StringUtils;

import java.net.HttpURLConnection;

public class Soap11Request extends SoapRequest {

    public static final String  SOAP11_NAMESPACE           = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String  SOAP11_CONTENT_TYPE        = "text/xml; charset=\"utf-8\"";

    public Soap11Request(String url, String action, String soapBody) {
        super(url, action, soapBody);
    }

    @Override
    protected String getContentType() {
        return SOAP11_CONTENT_TYPE;
    }

    @Override
    protected String getSoapNamespace() {
        return SOAP11_NAMESPACE;
    }

    @Override
    protected void prepareSoap(HttpURLConnection connection) {
        // The action is trimmed and wrapped in double quotes, so " urn:Get " becomes
        // "\"urn:Get\"".
        String normalizedSoapAction = StringUtils.notNull(getSoapAction()).trim();
        String quotedSoapAction = String.format("\"%s\"", normalizedSoapAction);
        connection.setRequestProperty("SOAPAction", quotedSoapAction);
    }

}
