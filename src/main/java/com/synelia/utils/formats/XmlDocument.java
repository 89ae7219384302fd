package com.synelia.utils.formats;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM helpers: parse XML into an {@link org.w3c.dom.Document} and write it back as indented text.
 */
public final class XmlDocument {

    private static final Logger logger = LoggerFactory.getLogger(XmlDocument.class);

    private XmlDocument() {
    }

    public static Document fromString(String xml) throws ParserConfigurationException, SAXException, IOException {
        return newBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static Document fromFile(File file) throws ParserConfigurationException, SAXException, IOException {
        return newBuilder().parse(file);
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // An external DTD, such as the one a hibernate.cfg.xml DOCTYPE names, is not fetched.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Parse errors are thrown, not printed to the console.
        builder.setErrorHandler(new DefaultHandler());
        return builder;
    }

    /**
     * Gives the document as indented XML, or null if it can't be written.
     */
    public static String toXmlSafe(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            logger.debug("Couldn't write the XML document", e);
            return null;
        }
    }
}
