/*
 * Sets the process-wide javax.net.ssl trust store system properties to a cacerts file, by default
 * under JAVA_HOME with the password "changeit". The two overloads with fewer arguments fill in
 * those defaults and delegate to the three-argument form.
 */
package com.synelia.utils.network.ssl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SslUtils {

    private static final Logger logger = LoggerFactory.getLogger(SslUtils.class);

    private SslUtils() { }

    public static void setTrustStore() {
        setTrustStore("changeit");
    }

    public static void setTrustStore(String trustStorePassword) {
        setTrustStore(trustStorePassword, System.getenv("JAVA_HOME"));
    }

    public static void setTrustStore(String trustStorePassword, String javaHome) {
        // With no Java home, as when JAVA_HOME is not set, the running JVM's own cacerts is used.
        String trustStore = javaHome == null
                ? String.format("%s/lib/security/cacerts", System.getProperty("java.home"))
                : String.format("%s/jre/lib/security/cacerts", javaHome);

        // With javaHome "/opt/jdk" the store becomes "/opt/jdk/jre/lib/security/cacerts"; only
        // this branch adds the jre segment, the java.home branch does not.
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);

        logger.debug("SSL trust store: {}", trustStore);
    }
}
