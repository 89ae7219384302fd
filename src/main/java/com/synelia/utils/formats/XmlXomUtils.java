/*
 * Static helpers around the XOM library for building, parsing, querying and extending XML trees,
 * plus reflection scans for classes annotated with XmlRootElement. String or stream input is
 * parsed with a new Builder on each call. The select family then runs an XPath query on the
 * resulting Document and turns each hit into a string, which the selectAsStr and selectInt
 * variants join or parse. The methods whose names end in Safe, and getIntegerAttribute, catch any
 * Throwable and return null or a default instead of throwing. The append helpers parse XML
 * fragments as separate documents and copy their roots into the target element, creating wrapper
 * elements on the way.
 */
package com.synelia.utils.formats;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.functional.query.SelectQuery;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.reflection.ReflectionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.XPathContext;

public final class XmlXomUtils {

    private XmlXomUtils() {
    }

    public static void addAttributeIfNotEmpty(Element node, String attributeName, String attributeValue) {
        if (node == null || StringUtils.isBlank(attributeName) || StringUtils.isEmpty(attributeValue))
            return;
        node.addAttribute(new Attribute(attributeName, attributeValue));

    }

    /**
     * Each key is used as the prefix and each value as the namespace URI of a declaration on
     * element; a null or empty map is a no-op.
     */
    public static void addNamespaces(Element element, Map<String, String> namespaces) {
        if (element == null || namespaces == null || namespaces.isEmpty())
            return;
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            element.addNamespaceDeclaration(entry.getKey(), entry.getValue());
        }
    }

    public static void appendXmlChildIfNotEmpty(Element node, String xml, String xmlns) throws ParsingException, IOException {

        // Blank xml leaves node untouched, so node only has to be non-null when there is something
        // to append.
        if (!StringUtils.isBlank(xml)) {
            // The fragment is parsed as its own document, with xmlns passed to Builder.build as
            // the base URI rather than as a namespace. Its root is copied because XOM refuses to
            // append an element that still has a parent, and a document root does.
            node.appendChild(new Builder().build(xml, xmlns).getRootElement().copy());
        }

    }

    /**
     * Returns null on any failure, including a missing file or malformed XML, so callers cannot
     * tell these cases apart.
     */
    public static Document buildXmlSafe(File file) {
        try {
            return new Builder().build(file);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same contract as the File overload; omitTags calls this with a null base URI.
     */
    public static Document buildXmlSafe(String xmlString, String baseURI) {
        try {
            return new Builder().build(xmlString, baseURI);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Lists classes in the package that carry XmlRootElement but have no default constructor,
     * which JAXB needs in order to instantiate them.
     */
    public static List<Class<?>> findFaultyXmlRoots(String packageName) throws ClassNotFoundException, IOException {
        return ReflectionUtils.getClasses(packageName, new SelectQuery<Class<?>>() {
            @Override
            public boolean where(Class<?> o) {
                if (o.isAnnotationPresent(XmlRootElement.class) && !ReflectionUtils.hasDefaultConstructor(o))
                    return true;
                return false;
            }
        });
    }

    public static List<Class<?>> findXmlRoots(String packageName) throws ClassNotFoundException, IOException {
        return ReflectionUtils.getClasses(packageName, new SelectQuery<Class<?>>() {
            @Override
            public boolean where(Class<?> o) {
                return o.isAnnotationPresent(XmlRootElement.class);
            }
        });
    }

    /**
     * Returns null for a null element but an empty list when there are no children, and omitTags
     * treats both as the end of its descent.
     */
    public static List<Element> getChildElements(Element element) {
        if (element == null)
            return null;
        List<Element> elements = toList(element.getChildElements());
        return ReflectionUtils.getElementsOfType(elements, Element.class);
    }

    public static Integer getIntegerAttribute(Element element, String attributeName, Integer defaultValue) {
        try {
            // A null element, a missing attribute (parseInt(null) throws NumberFormatException) or
            // a non-numeric value all yield defaultValue; for example "12" gives 12, while "12a"
            // gives the default.
            String attributeValue = element.getAttributeValue(attributeName);
            return Integer.parseInt(attributeValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Only ParsingException and IOException map to false, and any other exception propagates.
     * Parsing is strict XML, so "<a>" gives false while "<a/>" gives true.
     */
    public static boolean isXml(String input) {
        try {
            Builder builder = new Builder();
            final Document doc = builder.build(StringUtils.createInputStream(input));
            doc.toXML();
            return true;
        } catch (ParsingException | IOException e) {
            return false;
        }
    }

    public static String makeNamespaceAgnostic(String xpath) {
        if (xpath == null)
            return null;
        xpath = xpath.replaceAll("([^/]+)", "*[local-name()='$1']");
        // A wildcard segment would have become local-name()='*', which no element can match, so it
        // is turned back into a plain *.
        xpath = xpath.replace("*[local-name()='*']", "*");
        return xpath;
    }

    /**
     * Walks down from root through the first child element while the current local name is listed,
     * and returns the first element whose name is not listed. For <env><body><data/></body></env>
     * with {"env","body"} the result is data. A listed element with no child elements gives null.
     */
    public static Element omitTags(Element root, String[] nodeNamesToOmit) {
        Element element = root;
        while (CollectionUtils.indexOf(nodeNamesToOmit, element.getLocalName()) >= 0) {
            final List<Element> elementChilds = getChildElements(element);
            if (elementChilds == null || elementChilds.isEmpty()) {
                element = null;
                break;
            }
            element = elementChilds.get(0);

        }
        return element;
    }

    public static Element omitTags(String xml, String[] nodeNamesToOmit) {
        // Blank or unparsable xml yields null rather than an exception, because parsing goes
        // through buildXmlSafe.
        final Document doc = StringUtils.isBlank(xml) ? null : buildXmlSafe(xml, null);
        return doc == null ? null : omitTags(doc.getRootElement(), nodeNamesToOmit);
    }

    public static String selectAsStr(InputStream in, String xpath, final String separator, XPathContext context)
            throws ParsingException, IOException {
        final List<String> selectedParts = select(in, xpath, context);
        return StringUtils.join(selectedParts, separator);
    }

    public static List<String> select(InputStream in, String xpath) throws ParsingException, IOException {
        return select(in, xpath, null);
    }

    public static List<String> select(InputStream in, String xpath, XPathContext context)
            throws ParsingException, IOException {
        final Builder builder = new Builder();
        // Parse failures propagate as ParsingException, unlike in the Safe variants.
        final Document doc = builder.build(in);
        return select(doc, xpath, context);
    }

    public static List<String> select(Document doc, String xpath) {
        return select(doc, xpath, null);
    }

    public static List<String> selectDistinct(Document doc, String xpath) {
        final List<String> selected = select(doc, xpath);
        // Equal strings are collapsed after the query, so two attributes with the same value
        // appear once.
        return CollectionUtils.distinct(selected);

    }

    public static List<String> select(Document doc, String xpath, XPathContext context) {
        // A null document gives null rather than an empty list.
        if (doc == null)
            return null;
        Nodes nodes = doc.query(xpath, context);
        List<String> selectedParts = new ArrayList<>();

        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // Attributes contribute only their value and other nodes their serialized XML, so
            // //@id on <a id="7"/> gives "7" while //a gives the element's markup.
            String str = node instanceof Attribute ? node.getValue() : node.toXML();
            selectedParts.add(str);
        }
        return selectedParts;
    }

    public static String selectAsStr(String xml, String xpath) throws ParsingException, IOException {
        return XmlXomUtils.selectAsStr(xml, xpath, null, null);
    }

    /**
     * Any failure, from parsing to an invalid XPath, returns null.
     */
    public static String selectAsStrSafe(String xml, String xpath) {
        try {
            return XmlXomUtils.selectAsStr(xml, xpath);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String selectAsStr(Document doc, String xpath) {
        // Hits are concatenated with no separator, so text hits "a" and "b" give "ab".
        return selectAsStr(doc, xpath, "");
    }

    public static String selectAsStr(Document doc, String xpath, final String separator) {
        final List<String> selectedParts = select(doc, xpath);
        return StringUtils.join(selectedParts, separator);
    }

    public static String selectAsStr(String xml, String xpath, String separator, XPathContext context)
            throws ParsingException, IOException {
        // The stream created from xml is closed by try-with-resources whether the query succeeds
        // or throws.
        try (InputStream in = StringUtils.createInputStream(xml)) {
            return selectAsStr(in, xpath, separator, context);
        }
    }

    public static Integer selectInt(String xml, String xpath, XPathContext context)
            throws ParsingException, IOException {
        // All hits are joined with a null separator before parsing, so the expected input is an
        // XPath with one numeric hit: //@count on <a count="5"/> gives 5. A blank result gives
        // null, and non-numeric text throws NumberFormatException.
        final String selectedString = selectAsStr(xml, xpath, null, context);
        return StringUtils.isBlank(selectedString) ? null : Integer.parseInt(selectedString);
    }

    public static Element[] toArray(Elements elements) {
        // A null Elements yields an empty array, not null.
        int size = elements == null ? 0 : elements.size();
        Element[] array = new Element[size];
        for (int i = 0; i < size; ++i)
            array[i] = elements.get(i);
        return array;
    }

    public static List<Element> toList(Elements elements) {
        // A null Elements yields an empty list, not null.
        int size = elements == null ? 0 : elements.size();
        List<Element> list = new ArrayList<Element>(size);
        for (int i = 0; i < size; ++i)
            list.add(elements.get(i));
        return list;
    }

    public static List<String> select(String xml, String xpath) throws IOException, ParsingException {
        try (InputStream in = StringUtils.createInputStream(xml)) {
            return select(in, xpath);
        }
    }

    public static Document newDocument(String rootElementName) {
        // The empty namespace URI puts the root element in no namespace.
        return newDocument(rootElementName, "");
    }

    public static Document newDocument(String rootElementName, String namespaceUri) {
        Element rootElement = new Element(rootElementName, namespaceUri);
        return new Document(rootElement);
    }

    public static Element appendElementWithXmlContent(Element root, String newElementName, String newElementNameSpace,
            String innerXml) throws ParsingException, IOException {
        return appendElementWithXmlContent(root, newElementName, newElementNameSpace, innerXml, null);
    }

    public static Element appendElementWithXmlContent(Element root, String newElementName, String newElementNameSpace,
            String innerXml, String innerXmlNamespace)
                    throws ParsingException, IOException {
        // The wrapper is attached to root before innerXml is parsed, so a ParsingException leaves
        // an empty element behind in root, and blank innerXml also gives an empty wrapper.
        final Element newElement = appendElementWithStringContent(root, newElementName, newElementNameSpace, null);
        XmlXomUtils.appendXmlChildIfNotEmpty(newElement, innerXml, innerXmlNamespace);
        return newElement;

    }

    /**
     * The intermediate node has no namespace and is attached only after the fragment parses, so a
     * parse failure leaves root unchanged.
     */
    public static void appendXmlGrandChild(Element root, String intermediateNodeName, String childXml)
            throws ParsingException, IOException {
        final Element intermediateNode = new Element(intermediateNodeName);
        XmlXomUtils.appendXmlChildIfNotEmpty(intermediateNode, childXml, null);
        root.appendChild(intermediateNode);
    }

    public static Element appendElementWithStringContent(Element root, String newElementName,
            String newElementNamespace,
            String value) {
        final Element innerNode = new Element(newElementName, newElementNamespace);
        // A null value leaves the element empty, which appendElementWithXmlContent relies on.
        if (value != null)
            innerNode.appendChild(value);
        root.appendChild(innerNode);
        return innerNode;
    }

}
