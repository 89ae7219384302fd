/*
 * Provides an XML equality assertion for tests that compares documents by structure through
 * XMLUnit rather than as text. The Object overload serializes its argument with XmlDomUtils and
 * hands the result to the String overload. That overload handles blank inputs, parses both sides
 * and, on a mismatch, fails with a plain string comparison of the beautified XML.
 */
package com.synelia.utils.test;

import com.synelia.utils.formats.XmlDomUtils;
import com.synelia.utils.general.StringUtils;

import java.io.IOException;

import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.ElementNameAndAttributeQualifier;
import org.custommonkey.xmlunit.XMLUnit;
import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class XmlUnitUtils {

    private static final Logger logger = LoggerFactory.getLogger(XmlUnitUtils.class);

    private XmlUnitUtils() {
    }

    public static void assertXmlEqual(String expected, Object actual) throws AssertionError {
        String xml = null;

        try {
            xml = XmlDomUtils.toXml(actual);
        } catch (Throwable e) {
            // On failure xml stays null and is still passed on as the actual value.
            logger.warn("toXml() failed!", e);
        }

        assertXmlEqual(expected, xml);
    }

    public static void assertXmlEqual(String expected, String actual) throws AssertionError {
        boolean isActualBlank = StringUtils.isBlank(actual);
        boolean isExpectedBlank = StringUtils.isBlank(expected);
        // When either side is blank, compare plain strings instead of parsing: exactly one blank
        // side fails, and two equal blank values pass.
        if (isExpectedBlank || isActualBlank) {
            Assert.assertEquals(expected, actual);
            return;
        }

        // These XMLUnit settings are static and stay in force for later comparisons in the same
        // JVM; they must be set before the Diff is built, because it reads them while parsing.
        XMLUnit.setIgnoreAttributeOrder(true);
        XMLUnit.setIgnoreWhitespace(true);
        Diff comparison;

        try {
            comparison = new Diff(expected, actual);
        } catch (SAXException | IOException e) {
            // Parse errors are rethrown as AssertionError so malformed XML shows up as a test
            // failure.
            throw new AssertionError("Couldn't compare XML's!", e);
        }

        // Matching elements by name and attribute values lets siblings in a different order still
        // count as similar.
        comparison.overrideElementQualifier(new ElementNameAndAttributeQualifier());
        boolean isDifferent = !comparison.similar();
        if (isDifferent) {
            // Reformatting both sides turns the failure message into a readable line-by-line text
            // diff.
            String expectedBeautified = XmlDomUtils.beautify(expected);
            String actualBeautified = XmlDomUtils.beautify(actual);
            Assert.assertEquals(expectedBeautified, actualBeautified);
        }
    }
}
