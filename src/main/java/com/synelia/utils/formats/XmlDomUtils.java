package com.synelia.utils.formats;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * JAXB and DOM helpers: objects to XML and back, and XML pretty printing.
 */
public final class XmlDomUtils {

    private XmlDomUtils() {
    }

    public static String toXml(Object object) throws JAXBException {
        StringWriter writer = new StringWriter();
        JAXBContext.newInstance(object.getClass()).createMarshaller().marshal(object, writer);
        return writer.toString();
    }

    public static <T> T fromXml(String xml, Class<T> clazz) throws JAXBException {
        Object object = JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xml));
        return clazz.cast(object);
    }

    /**
     * Gives the XML indented, or the input unchanged when it is null or not XML.
     */
    public static String beautify(String xml) {
        try {
            String result = XmlDocument.toXmlSafe(XmlDocument.fromString(xml));
            return result == null ? xml : result;
        } catch (Exception e) {
            return xml;
        }
    }
}
