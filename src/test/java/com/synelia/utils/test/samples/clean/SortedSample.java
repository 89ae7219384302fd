package com.synelia.utils.test.samples.clean;

import org.junit.FixMethodOrder;
import org.junit.Test;

/**
 * Sample test class that every Tests check accepts; Surefire does not run it.
 */
@FixMethodOrder
public class SortedSample {

    @Test
    public void runs() {
    }

    public void helper() {
    }
}
