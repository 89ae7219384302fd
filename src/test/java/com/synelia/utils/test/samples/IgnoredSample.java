package com.synelia.utils.test.samples;

import org.junit.FixMethodOrder;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Sample test class, ignored as a whole; Surefire does not run it.
 */
@Ignore
@FixMethodOrder
public class IgnoredSample {

    @Test
    public void runs() {
    }
}
