/*
 * Exercises the test helpers XmlUnitUtils, JunitUtils, Tests and Benchmark against sample classes.
 * Each helper must accept good input and throw AssertionError on bad input. The failing cases go
 * through failureOf, which returns the assertion message so the test can check which class or text
 * it names. The SAMPLES package holds deliberately faulty test classes, and its clean subpackage
 * holds one that passes every check. ROOTS likewise splits passing and failing XML root classes.
 */
package com.synelia.utils.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synelia.utils.formats.roots.good.Good;
import com.synelia.utils.reflection.ClassUtils;
import com.synelia.utils.test.benchmark.Benchmark;
import com.synelia.utils.test.samples.IgnoredMethodSample;
import com.synelia.utils.test.samples.IgnoredSample;
import com.synelia.utils.test.samples.PlainSample;
import com.synelia.utils.test.samples.clean.SortedSample;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class TestHelpersTest {

    /**
     * Package scans include subpackages: findSampleTests expects SortedSample from CLEAN among the
     * SAMPLES results.
     */
    private static final String SAMPLES = "com.synelia.utils.test.samples";
    private static final String CLEAN = SAMPLES + ".clean";
    /**
     * The good subpackage must pass the root-element checks, while a scan of all of ROOTS is
     * expected to report its Faulty class.
     */
    private static final String ROOTS = "com.synelia.utils.formats.roots";

    private interface Check {
        void run() throws Throwable;
    }

    /**
     * Returns the message of the AssertionError thrown by check. If check completes normally, fail
     * throws, so the return null is never reached. Other throwables propagate unchanged.
     */
    private static String failureOf(Check check) throws Throwable {
        try {
            check.run();
        } catch (AssertionError e) {
            return e.getMessage();
        }
        fail("AssertionError expected");
        return null;
    }

    @Test
    public void assertXmlEqual() throws Throwable {
        // The two documents differ only in attribute order and whitespace between elements, so the
        // comparison must ignore both.
        XmlUnitUtils.assertXmlEqual("<r a=\"1\" b=\"2\">\n  <x>1</x>\n</r>", "<r b=\"2\" a=\"1\"><x>1</x></r>");
        final Good good = new Good();
        good.id = "g";
        // The actual value may be an object: a Good with only id set must render as this XML, with
        // size at 0.
        XmlUnitUtils.assertXmlEqual("<good id=\"g\"><size>0</size></good>", good);
        failureOf(new Check() {
            @Override
            public void run() {
                XmlUnitUtils.assertXmlEqual("<good id=\"h\"><size>0</size></good>", good);
            }
        });
        failureOf(new Check() {
            @Override
            public void run() {
                // A blank string as the actual document must fail rather than count as empty.
                XmlUnitUtils.assertXmlEqual("<a/>", " ");
            }
        });
    }

    @Test
    public void findSampleTests() throws Exception {
        // Compared as sets because the order of discovery is not part of the contract.
        assertEquals(new HashSet<Class<?>>(Arrays.asList(PlainSample.class, IgnoredSample.class, IgnoredMethodSample.class, SortedSample.class)),
                new HashSet<>(JunitUtils.findTestClasses(SAMPLES)));
        // Only a class-level @Ignore counts here; IgnoredMethodSample is reported only through its
        // method.
        assertEquals(Arrays.<Class<?>>asList(IgnoredSample.class), JunitUtils.findIgnoredTestClasses(SAMPLES));
        // Methods are named as the class name, then "#", then the method name.
        assertEquals(Arrays.asList(IgnoredMethodSample.class.getName() + "#skipped"),
                ClassUtils.getFullMethodNames(JunitUtils.findIgnoredTestMethods(SAMPLES)));
        assertEquals(Arrays.<Class<?>>asList(PlainSample.class), JunitUtils.findUnsortedTestClasses(SAMPLES));
    }

    @Test
    public void suiteChecksPassOnCleanAndFailOnFaultyPackages() throws Throwable {
        // Each check must pass on its clean package before its failure case below is meaningful.
        Tests.allTestClassesHaveFixMethodOrderAnnotation(CLEAN);
        Tests.noneOfTestClassesIgnored(CLEAN);
        Tests.noneOfTestMethodsIgnored(CLEAN);
        Tests.xmlRootElementsHaveDefaultConstructor(ROOTS + ".good");
        Tests.xmlRootElementsCanBeSerializedDeserialized(ROOTS + ".good");
        // Without an argument a default file is checked; the failure case further down passes
        // another resource path.
        Tests.checkServicesXmlFile();

        assertTrue(failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.allTestClassesHaveFixMethodOrderAnnotation(SAMPLES);
            }
        }).contains(PlainSample.class.getName()));
        assertTrue(failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.noneOfTestClassesIgnored(SAMPLES);
            }
        }).contains(IgnoredSample.class.getName()));
        assertTrue(failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.noneOfTestMethodsIgnored(SAMPLES);
            }
        }).contains(IgnoredMethodSample.class.getName() + "#skipped"));
        assertTrue(failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.xmlRootElementsHaveDefaultConstructor(ROOTS);
            }
        }).contains(ROOTS + ".Faulty"));
        String message = failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.xmlRootElementsCanBeSerializedDeserialized(ROOTS);
            }
        });
        // The message must name Faulty but not Good, so passing roots are left out of the report.
        assertTrue(message, message.contains(ROOTS + ".Faulty") && !message.contains("Good"));
        assertTrue(failureOf(new Check() {
            @Override
            public void run() throws Throwable {
                Tests.checkServicesXmlFile("META-INF/bad-services.xml");
            }
        }).contains("Service name doesn't match"));
    }

    @Test
    public void collectionAssertionsAndBenchmark() throws Throwable {
        JunitUtils.assertArraysEqualIgnoreOrder(new String[] { "b", "a" }, new String[] { "a", "b" });
        failureOf(new Check() {
            @Override
            public void run() {
                // Equal length and shared values are not enough: the duplicate "a" against "b"
                // must fail.
                JunitUtils.assertArraysEqualIgnoreOrder(new String[] { "a", "a" }, new String[] { "a", "b" });
            }
        });
        Map<String, Integer> hashed = new HashMap<>();
        hashed.put("x", 1);
        hashed.put("y", 2);
        // Passes although the map types and iteration orders differ, so only the entries are
        // compared.
        JunitUtils.assertMapsEqual(new TreeMap<>(hashed), hashed);

        // A one-element array lets the anonymous Benchmark change the counter, since captured
        // locals must be effectively final.
        final int[] runs = { 0 };
        Benchmark benchmark = new Benchmark() {
            @Override
            protected void run() {
                runs[0]++;
            }
        };
        benchmark.bm();
        benchmark.bm("labelled");
        // Two bm calls give 2 runs, so each call, labelled or not, invokes run exactly once here.
        assertEquals(2, runs[0]);
    }
}
