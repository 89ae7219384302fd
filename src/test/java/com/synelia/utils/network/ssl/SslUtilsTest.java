/*
 * Checks that SslUtils.setTrustStore writes the javax.net.ssl trust store properties. The original
 * values are saved and put back because system properties are shared by the whole JVM.
 */
package com.synelia.utils.network.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SslUtilsTest {

    @Test
    public void setTrustStoreSetsSystemProperties() {
        String store = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        try {
            SslUtils.setTrustStore("secret", "/opt/jdk");
            // A JDK directory maps to <dir>/jre/lib/security/cacerts.
            assertEquals("/opt/jdk/jre/lib/security/cacerts", System.getProperty("javax.net.ssl.trustStore"));
            assertEquals("secret", System.getProperty("javax.net.ssl.trustStorePassword"));
            SslUtils.setTrustStore("secret", null);
            // With a null directory, the path that is set still names an existing file.
            assertTrue(new File(System.getProperty("javax.net.ssl.trustStore")).isFile());
            SslUtils.setTrustStore();
            // The no-argument form sets the password to "changeit".
            assertEquals("changeit", System.getProperty("javax.net.ssl.trustStorePassword"));
        } finally {
            restore("javax.net.ssl.trustStore", store);
            restore("javax.net.ssl.trustStorePassword", password);
        }
    }

    /**
     * Clears the property when the original was null, because System.setProperty rejects a null
     * value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
