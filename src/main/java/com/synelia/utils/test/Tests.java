/*
 * Offers package-wide JUnit checks meant to be called from a project's own tests. Most checks
 * follow one pattern: for each given package they collect offending classes or methods, keep each
 * only once in a blacklist, turn it into fully qualified names joined by newlines, and assert that
 * this text equals the empty string, so a failure lists every offender in the assertion's diff. A
 * null or empty package list scans nothing, leaving the blacklist empty. checkServicesXmlFile
 * instead validates a services descriptor on the classpath against the classes it names.
 */
package com.synelia.utils.test;

import com.synelia.utils.formats.XmlDomUtils;
import com.synelia.utils.formats.XmlXomUtils;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.io.ResourceUtils;
import com.synelia.utils.reflection.ClassUtils;
import com.synelia.utils.reflection.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Tests {
    private Tests() {
    }

    private static final Logger logger = LoggerFactory.getLogger(Tests.class);

    public static void allTestClassesHaveFixMethodOrderAnnotation(String... packageNames) throws ClassNotFoundException, IOException {
        // Accumulates across all packages; the contains check keeps a class listed once when it is
        // found through more than one package name.
        List<Class<?>> blackList = new ArrayList<Class<?>>();
        if (packageNames != null) {
            for (String packageName : packageNames) {
                List<Class<?>> unsortedClasses = JunitUtils.findUnsortedTestClasses(packageName);
                if (unsortedClasses != null) {
                    for (Class<?> classHolder : unsortedClasses) {
                        if (!blackList.contains(classHolder)) {
                            blackList.add(classHolder);
                        }
                    }
                }
            }
        }

        String errorMessage = "Some test classes don't have a @FixMethodOrder annotation. You can consider to add them.";
        List<String> classNames = ClassUtils.getFullClassNames(blackList);
        // Unlike the other checks this joins names with StringUtils.joinLines; the expected empty
        // string is what passes when nothing was blacklisted.
        Assert.assertEquals(errorMessage, "", StringUtils.joinLines(classNames));
    }

    public static void checkServicesXmlFile() throws Throwable {
        // Defaults to the descriptor path, resolved as a classpath resource through ResourceUtils.
        checkServicesXmlFile("META-INF/services.xml");
    }

    public static void checkServicesXmlFile(String relativePath) throws Throwable {
        // Builder.build throws XOM parsing exceptions as well as IOException, which is why the
        // method declares Throwable.
        Document doc = new Builder().build(ResourceUtils.getResourceStreamViaThread(relativePath));
        Element serviceGroup = doc.getRootElement();
        Assert.assertEquals("Root node name should be 'serviceGroup' in the 'services.xml'", "serviceGroup", serviceGroup.getLocalName());
        Elements services = serviceGroup.getChildElements();
        // Every direct child element of the root must be a service element; any other element
        // fails the check, while text and comments are not child elements.
        for (int i = 0; i < services.size(); i++) {
            Element service = services.get(i);
            Assert.assertEquals("Child node name should be 'service' in the 'services.xml'", "service", service.getLocalName());
            String serviceName = service.getAttribute("name").getValue();
            // getChildElements with a name matches only elements in no namespace; other children
            // of a service are ignored.
            Elements parameters = service.getChildElements("parameter");
            for (int j = 0; j < parameters.size(); j++) {
                Element parameter = parameters.get(j);
                // Only the parameter whose name attribute is ServiceClass is checked; e.g.
                // <service name="Foo"> with ServiceClass com.example.Foo passes, while
                // com.example.FooImpl fails the name match.
                if (parameter.getAttribute("name").getValue().equals("ServiceClass")) {
                    String qualifiedClassName = parameter.getValue().trim();
                    Class<?> serviceClass = null;
                    // Class.forName also initializes the class, so a failing static initializer is
                    // reported the same way as an absent class. Assert.fail throws, so
                    // serviceClass is never null past the catch.
                    try {
                        serviceClass = Class.forName(qualifiedClassName);
                    } catch (Throwable e) {
                        Assert.fail(new StringBuilder("Fix missing class name in your 'services.xml': ").append(qualifiedClassName).toString());
                    }
                    String className = serviceClass.getSimpleName();
                    // getSimpleName drops the package, so only the last segment of the class name
                    // must equal the service name attribute.
                    Assert.assertEquals("Service name doesn't match actual class name!", className, serviceName);
                }
            }
        }
    }

    public static void noneOfTestClassesIgnored(String... packageNames) throws ClassNotFoundException, IOException {
        List<Class<?>> blackList = new ArrayList<Class<?>>();
        if (packageNames != null) {
            for (String packageName : packageNames) {
                List<Class<?>> ignoredClasses = JunitUtils.findIgnoredTestClasses(packageName);
                if (ignoredClasses != null) {
                    for (Class<?> classHolder : ignoredClasses) {
                        if (!blackList.contains(classHolder)) {
                            blackList.add(classHolder);
                        }
                    }
                }
            }
        }

        String errorMessage = "Some test classes @Ignore'd completely. It is strongly recommended not to ignore any tests! Fix them, if they fail.";
        List<String> classNames = ClassUtils.getFullClassNames(blackList);
        Assert.assertEquals(errorMessage, "", StringUtils.join(classNames, "\n"));
    }

    public static void noneOfTestMethodsIgnored(String... packageNames) throws Throwable {
        List<Method> blackList = new ArrayList<Method>();
        if (packageNames != null) {
            for (String packageName : packageNames) {
                // findIgnoredTestMethods always returns a list, possibly empty, so it is iterated
                // directly.
                List<Method> ignoredMethods = JunitUtils.findIgnoredTestMethods(packageName);
                for (Method methodHolder : ignoredMethods) {
                    if (!blackList.contains(methodHolder)) {
                        blackList.add(methodHolder);
                    }
                }
            }
        }

        String errorMessage = "Some test cases @Ignore'd. It is strongly recommended not to ignore any tests! Fix them, if they fail.";
        List<String> classNames = ClassUtils.getFullMethodNames(blackList);
        Assert.assertEquals(errorMessage, "", StringUtils.join(classNames, "\n"));
    }

    public static void xmlRootElementsCanBeSerializedDeserialized(String... packageNames) throws Throwable {
        List<Class<?>> blackList = new ArrayList<Class<?>>();

        if (packageNames != null) {
            for (String packageName : packageNames) {
                List<Class<?>> xmlRootClasses = XmlXomUtils.findXmlRoots(packageName);
                if (xmlRootClasses != null) {
                    for (Class clazz : xmlRootClasses) {
                        Object instance = null;
                        try {
                            // Any Throwable from instantiation, serialization or parsing
                            // blacklists the class, so a class that cannot be instantiated fails
                            // here too. Only the absence of exceptions is checked; the parsed
                            // object is not compared with the instance.
                            instance = ReflectionUtils.createInstance(clazz);
                            String xmlFormat = XmlDomUtils.toXml(instance);
                            XmlDomUtils.fromXml(xmlFormat, clazz);
                        } catch (Throwable e) {
                            // The exception is passed after the placeholder argument, so SLF4J
                            // logs its stack trace alongside the class name.
                            logger.error("XML de/serialization failed: {}", clazz.getSimpleName(), e);
                            if (!blackList.contains(clazz)) {
                                blackList.add(clazz);
                            }
                        }
                    }
                }
            }
        }

        String errorMessage = "Some @XmlRootElement annotated classes couldn't be serialized to or deserialized from XML! Please, inspect them one by one.";
        List<String> classNames = ClassUtils.getFullClassNames(blackList);
        Assert.assertEquals(errorMessage, "", StringUtils.join(classNames, "\n"));
    }

    public static void xmlRootElementsHaveDefaultConstructor(String... packageNames) throws ClassNotFoundException, IOException {
        List<Class<?>> blackList = new ArrayList<Class<?>>();
        if (packageNames != null) {
            for (String packageName : packageNames) {
                // Which roots count as faulty is decided by XmlXomUtils.findFaultyXmlRoots; this
                // method only merges and reports them.
                List<Class<?>> faultyRoots = XmlXomUtils.findFaultyXmlRoots(packageName);
                for (Class<?> faultyRootHolder : faultyRoots) {
                    if (!blackList.contains(faultyRootHolder)) {
                        blackList.add(faultyRootHolder);
                    }
                }
            }
        }

        String errorMessage = "Some @XmlRootElement annotated classes don't have no-args constructor! Please defined proper constructors.";
        List<String> classNames = ClassUtils.getFullClassNames(blackList);
        Assert.assertEquals(errorMessage, "", StringUtils.join(classNames, "\n"));
    }
}
