package com.synelia.utils.test.samples;

import org.junit.Test;

/**
 * Sample test class for the JunitUtils checks; Surefire does not run it.
 */
public class PlainSample {

    @Test
    public void runs() {
    }
}
