/*
 * Adapts a SOAP 1.1 request to a service whose endpoint URL contains a ".svc" segment by adding an
 * addressing Action header. The header's URI is assembled from the body root element's namespace,
 * the service name taken from the URL, and the root element's local name. The raw stored body is
 * parsed again for each piece.
 */
package com.synelia.utils.network.http;

import com.synelia.utils.formats.XmlXomUtils;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.xom.Document;
import nu.xom.Element;

public class WcfRequest extends Soap11Request {

	/**
	 * Group 1 is the path segment before ".svc"; find takes the first match, so
	 * "/api/Orders.svc/x" gives "Orders".
	 */
	private static final Pattern wcfServiceNameMatcherRegex = Pattern.compile("/([^/]+)\\.svc");

	public WcfRequest(String url, String action, String soapBody) {
		super(url, action, soapBody);
	}

	@Override
	protected String[] getSoapHeaders() {
		String svcNamespaceUri = getServiceNamespaceUri();
		String svcInterfaceName = getServiceClassName();
		String svcMethodName = getServiceMethodName();
		// With namespace "urn:shop/", URL segment "Orders.svc" and body root GetOrder, this gives
		// "urn:shop/IOrders/GetOrder". The namespace's own trailing separator is what divides it
		// from the "I".
		String svcMethodUri = MessageFormat.format("{0}I{1}/{2}", svcNamespaceUri, svcInterfaceName, svcMethodName);
		String xmlns = "http://schemas.microsoft.com/ws/2005/05/addressing/none";
		String soapNamespace = getSoapNamespace();
		// The pattern has no single quotes, so MessageFormat treats only the braces as special.
		// Prefix s is bound to the SOAP 1.1 namespace so mustUnderstand is read in that namespace.
		String headerFormat = "<Action s:mustUnderstand=\"1\" xmlns=\"{0}\" xmlns:s=\"{1}\">{2}</Action>";
		String header = MessageFormat.format(headerFormat, xmlns, soapNamespace, svcMethodUri);
		return new String[] { header };
	}

	public String getServiceNamespaceUri() {
		Element rootElement = getSoapBodyRootElement();
		return rootElement.getNamespaceURI();
	}

	private String getServiceClassName() {
		Matcher matcher = wcfServiceNameMatcherRegex.matcher(getUrl());
		return matcher.find() ? matcher.group(1) : null;
	}

	private String getServiceMethodName() {
		Element rootElement = getSoapBodyRootElement();
		return rootElement.getLocalName();
	}

	/**
	 * Parses the stored body, not the built envelope, so the body's single root element is what
	 * names the method and namespace.
	 */
	private Element getSoapBodyRootElement() {
		String soapBody = getSoapBody();
		Document doc = XmlXomUtils.buildXmlSafe(soapBody, null);
		return doc.getRootElement();
	}

}
