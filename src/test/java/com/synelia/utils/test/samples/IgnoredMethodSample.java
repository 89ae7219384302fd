package com.synelia.utils.test.samples;

import org.junit.FixMethodOrder;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Sample test class with one ignored method; Surefire does not run it.
 */
@FixMethodOrder
public class IgnoredMethodSample {

    @Test
    public void runs() {
    }

    @Ignore
    @Test
    public void skipped() {
    }
}
