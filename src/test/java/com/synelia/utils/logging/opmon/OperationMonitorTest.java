/*
 * Checks that OperationMonitor has no status for an unused key and that a second setStatus on the
 * same key replaces the first value.
 */
package com.synelia.utils.logging.opmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OperationMonitorTest {

  @Test
  public void statusIsSetAndReplaced() {
    assertNull( OperationMonitor.getStatus( "import-1" ) );
    OperationMonitor.setStatus( "import-1", "started" );
    OperationMonitor.setStatus( "import-1", "done" );
    assertEquals( "done", OperationMonitor.getStatus( "import-1" ) );
  }
}
