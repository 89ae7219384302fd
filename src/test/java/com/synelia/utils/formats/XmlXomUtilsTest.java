/*
 * Tests for XmlXomUtils, built on XOM, and for XmlDomUtils: XPath selection from strings and
 * documents, namespace handling, parsing that gives null on failure, tag omission, element
 * building, scanning a package for XML root classes, and a JAXB round trip with pretty printing.
 * XML holds three items with a repeated id; NS_XML puts its content under a prefixed namespace
 * while the inner n element has none.
 */
package com.synelia.utils.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.formats.roots.Faulty;
import com.synelia.utils.formats.roots.good.Good;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.XPathContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlXomUtilsTest {

    private static final String XML = "<shop><item id=\"1\" qty=\"3\">pen</item><item id=\"2\">ink</item><item id=\"1\">pen</item></shop>";
    private static final String NS_XML = "<s:env xmlns:s=\"urn:soap\"><s:body><n>7</n></s:body></s:env>";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void selectQueries() throws Exception {
        // select gives each match as text: an attribute as its value, an element as serialized
        // XML; //item[2] is the second item.
        assertEquals(Arrays.asList("1", "2", "1"), XmlXomUtils.select(XML, "/shop/item/@id"));
        assertEquals("<item id=\"2\">ink</item>", XmlXomUtils.select(XML, "//item[2]").get(0));
        Document doc = XmlXomUtils.buildXmlSafe(XML, null);
        // selectDistinct drops the repeated id 1 and keeps first-seen order; selectAsStr joins
        // matches with the separator, or with nothing when none is given.
        assertEquals(Arrays.asList("1", "2"), XmlXomUtils.selectDistinct(doc, "//item/@id"));
        assertEquals("1,2,1", XmlXomUtils.selectAsStr(doc, "//item/@id", ","));
        assertEquals("pen", XmlXomUtils.selectAsStr(doc, "//item[@qty]/text()"));
        assertEquals("121", XmlXomUtils.selectAsStr(XML, "//@id"));
        // The Safe variant gives null for unparseable input; selectInt gives null when nothing
        // matches, and select on a null document gives null.
        assertNull(XmlXomUtils.selectAsStrSafe("<broken", "//@id"));
        assertEquals(Integer.valueOf(3), XmlXomUtils.selectInt(XML, "//@qty", null));
        assertNull(XmlXomUtils.selectInt(XML, "//@missing", null));
        assertNull(XmlXomUtils.select((Document) null, "//x"));

        // The context binds prefix s to the namespace URI so the query can name s:env and s:body;
        // n has no namespace and needs no prefix.
        XPathContext context = new XPathContext("s", "urn:soap");
        assertEquals(Integer.valueOf(7), XmlXomUtils.selectInt(NS_XML, "/s:env/s:body/n/text()", context));
        // Each named step is rewritten to match by local name only, with * left as it is, so the
        // rewritten query finds n whatever the namespace of its parents; null input gives null.
        assertEquals("*[local-name()='env']/*[local-name()='body']/*", XmlXomUtils.makeNamespaceAgnostic("env/body/*"));
        assertEquals(Arrays.asList("<n>7</n>"), XmlXomUtils.select(NS_XML, XmlXomUtils.makeNamespaceAgnostic("/env/body/n")));
        assertNull(XmlXomUtils.makeNamespaceAgnostic(null));
    }

    @Test
    public void parseAndOmitTags() throws Exception {
        assertTrue(XmlXomUtils.isXml("<a/>"));
        assertFalse(XmlXomUtils.isXml("not xml"));
        // buildXmlSafe gives null instead of throwing for an unclosed tag or a file that doesn't
        // exist.
        assertNull(XmlXomUtils.buildXmlSafe("<a>", null));
        File file = temp.newFile("doc.xml");
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        assertEquals("shop", XmlXomUtils.buildXmlSafe(file).getRootElement().getLocalName());
        assertNull(XmlXomUtils.buildXmlSafe(new File(temp.getRoot(), "none.xml")));

        // omitTags unwraps the listed outer elements, the prefixed s:env and s:body included; when
        // nothing is left inside, or the input is blank, it gives null.
        String[] omit = { "env", "body" };
        assertEquals("<data />", XmlXomUtils.omitTags("<env><body><data/></body></env>", omit).toXML());
        assertEquals("<n>7</n>", XmlXomUtils.omitTags(NS_XML, omit).toXML());
        assertNull(XmlXomUtils.omitTags("<env><body/></env>", omit));
        assertNull(XmlXomUtils.omitTags(" ", omit));
    }

    @Test
    public void buildDocuments() throws Exception {
        Document doc = XmlXomUtils.newDocument("root");
        Element root = doc.getRootElement();
        // String content is escaped (a<b becomes a&lt;b), null content gives an empty element, and
        // XML content is parsed into child elements.
        XmlXomUtils.appendElementWithStringContent(root, "name", "", "a<b");
        XmlXomUtils.appendElementWithStringContent(root, "empty", "", null);
        XmlXomUtils.appendElementWithXmlContent(root, "wrap", "", "<inner x=\"1\"/>");
        XmlXomUtils.appendXmlGrandChild(root, "mid", "<leaf>t</leaf>");
        // A blank name with null content adds no child, and an attribute with an empty value is
        // not added.
        XmlXomUtils.appendXmlChildIfNotEmpty(root, " ", null);
        XmlXomUtils.addAttributeIfNotEmpty(root, "version", "2");
        XmlXomUtils.addAttributeIfNotEmpty(root, "skipped", "");
        XmlXomUtils.addNamespaces(root, Collections.singletonMap("p", "urn:p"));
        assertEquals("<root xmlns:p=\"urn:p\" version=\"2\"><name>a&lt;b</name><empty /><wrap><inner x=\"1\" /></wrap>"
                + "<mid><leaf>t</leaf></mid></root>", root.toXML());
        assertEquals("urn:x", XmlXomUtils.newDocument("r", "urn:x").getRootElement().getNamespaceURI());

        // getChildElements lists the four children and gives null for a null element; toList of
        // null gives an empty list.
        List<Element> children = XmlXomUtils.getChildElements(root);
        assertEquals(4, children.size());
        assertNull(XmlXomUtils.getChildElements(null));
        assertEquals(4, XmlXomUtils.toArray(root.getChildElements()).length);
        assertEquals(0, XmlXomUtils.toList(null).size());
        // getIntegerAttribute parses version as 2 and falls back to the default 0 for a missing
        // attribute or a null element.
        assertEquals(Integer.valueOf(2), XmlXomUtils.getIntegerAttribute(root, "version", 0));
        assertEquals(Integer.valueOf(0), XmlXomUtils.getIntegerAttribute(root, "missing", 0));
        assertEquals(Integer.valueOf(0), XmlXomUtils.getIntegerAttribute(null, "version", 0));
    }

    @Test
    public void findXmlRoots() throws Exception {
        // The scan reaches subpackages, since Good lives in roots.good; only Faulty is reported as
        // faulty, and the good subpackage alone has none.
        assertEquals(new HashSet<Class<?>>(Arrays.asList(Faulty.class, Good.class)),
                new HashSet<>(XmlXomUtils.findXmlRoots("com.synelia.utils.formats.roots")));
        assertEquals(Arrays.<Class<?>>asList(Faulty.class), XmlXomUtils.findFaultyXmlRoots("com.synelia.utils.formats.roots"));
        assertTrue(XmlXomUtils.findFaultyXmlRoots("com.synelia.utils.formats.roots.good").isEmpty());
    }

    @Test
    public void jaxbRoundTripAndBeautify() throws Exception {
        // The expected XML has id as an attribute and name and size as elements, with size 0 for
        // the unset int; reading it back restores the name.
        Good good = new Good();
        good.id = "g1";
        good.name = "pen";
        String xml = XmlDomUtils.toXml(good);
        assertTrue(xml.contains("<good id=\"g1\"><name>pen</name><size>0</size></good>"));
        assertEquals("pen", XmlDomUtils.fromXml(xml, Good.class).name);
        String nl = System.lineSeparator();
        // beautify indents children by four spaces, the test expecting the platform line
        // separator; non-XML and null input come back unchanged.
        String pretty = XmlDomUtils.beautify("<a><b>x</b></a>");
        assertTrue(pretty, pretty.contains("<a>" + nl + "    <b>x</b>" + nl + "</a>"));
        assertEquals("a=1&b=2", XmlDomUtils.beautify("a=1&b=2"));
        assertNull(XmlDomUtils.beautify(null));
    }
}
