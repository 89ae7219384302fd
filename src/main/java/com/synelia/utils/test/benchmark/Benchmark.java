/*
 * Times one call of a subclass's run method by wall clock and logs the elapsed milliseconds at
 * debug level, optionally tagged with a label.
 */
package com.synelia.utils.test.benchmark;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Benchmark {
    private final static Logger logger = LoggerFactory.getLogger(Benchmark.class);

    protected abstract void run();

    public void bm() {
        bm(null);
    }

    public void bm(String label) {
        long startTime = System.currentTimeMillis();
        run();
        long endTime = System.currentTimeMillis();
        // A null label, which the no-argument bm passes, drops the parenthesized suffix.
        if (label == null)
            logger.debug("Completed in {} ms.", endTime - startTime);
        else
            logger.debug("Completed in {} ms. ({})", endTime - startTime, label);
    }
}
