/*
 * Wraps a caller-supplied SOAP body in an envelope and posts it. Each execute passes through
 * prepare, which builds the envelope from the stored body, namespace and headers, then installs it
 * as the POST body. prepareSoap adds version-specific headers, and HttpPostRequest.prepare finally
 * sends the request. Subclasses choose the namespace, content type, action handling and extra
 * header elements.
 */
package com.synelia.utils.network.http;

import com.synelia.utils.formats.XmlXomUtils;
import com.synelia.utils.general.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SoapRequest extends HttpPostRequest {

    private static final Logger logger     = LoggerFactory.getLogger(SoapRequest.class);

    private String              soapAction = null;
    private String              soapBody   = null;

    /**
     * Only the url reaches the parent, so the post body stays null until prepare builds the
     * envelope.
     */
    public SoapRequest(String url, String action, String soapBody) {
        super(url);

        this.soapAction = action;
        this.soapBody = soapBody;
    }

    /**
     * A soap:Header is always added, empty when no headers are given. Returns null if the body or
     * a header cannot be parsed, and execute then fails without sending the request.
     */
    public static String buildSoapEnvelope(String soapNamespace, String soapBody, String... soapHeaders) {
        try {
            Document doc = XmlXomUtils.newDocument("soap:Envelope", soapNamespace);

            Element envelopeNode = doc.getRootElement();

            Element headerNode = XmlXomUtils.appendElementWithXmlContent(envelopeNode, "soap:Header", soapNamespace,
                    null);
            // Each header string is passed to appendXmlChildIfNotEmpty under the Header element,
            // in array order.
            if (soapHeaders != null)
                for (String header : soapHeaders)
                    XmlXomUtils.appendXmlChildIfNotEmpty(headerNode, header, soapNamespace);

            XmlXomUtils.appendElementWithXmlContent(envelopeNode, "soap:Body", soapNamespace, soapBody);

            return doc.toXML();
        } catch (ParsingException | IOException e) {
            logger.error("Couldn't create SOAP envelope!", e);
        }

        return null;
    }

    @Override
    protected final void prepare(HttpURLConnection connection) throws IOException {
        // The envelope is rebuilt from the current fields on every execute, so setSoapBody or
        // setSoapAction changes made between calls are picked up. Version headers must come before
        // super.prepare, which opens the output stream.
        setSoapBody();
        prepareSoap(connection);
        super.prepare(connection);
    }

    @Override
    protected abstract String getContentType();

    /**
     * Unlike the one-argument setSoapBody, which only stores the raw body, this builds the
     * envelope. A null result becomes an IOException, which execute wraps as WebRequestException.
     */
    private void setSoapBody() throws IOException {
        String soapNamespace = getSoapNamespace();
        String normalizedSoapBody = StringUtils.notNull(this.soapBody).trim();
        String[] headers = getSoapHeaders();

        String soapEnvelope = buildSoapEnvelope(soapNamespace, normalizedSoapBody, headers);
        if (soapEnvelope == null) {
            throw new IOException("Couldn't create SOAP envelope!");
        }
        setPostBody(soapEnvelope);
    }

    /**
     * Returning null leaves the soap:Header element empty.
     */
    protected String[] getSoapHeaders() {
        return null;
    }

    protected abstract String getSoapNamespace();

    protected abstract void prepareSoap(HttpURLConnection connection);

    protected String getSoapAction() {
        return this.soapAction;
    }

    protected void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    protected String getSoapBody() {
        return this.soapBody;
    }

    protected void setSoapBody(String soapBody) {
        this.soapBody = soapBody;
    }

}
