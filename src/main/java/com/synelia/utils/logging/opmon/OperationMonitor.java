package com.synelia.utils.logging.opmon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OperationMonitor holds statuses of operations at hand. This can be used to show operation statuses
 * when a client executes a request.
 */
public final class OperationMonitor {

  /**
   * ConcurrentHashMap rejects null keys and values, so a null operationId or status throws
   * NullPointerException.
   */
  private final static Map <String, String> statusMap = new ConcurrentHashMap  <String, String>();

  private OperationMonitor() { /* Not implemented */ }

  /**
   * Returns the status of the specified operation.
   * 
   * @param operationId
   *  The operation to find its status.
   *  
   * @return The status of the specified operation.
   */
  public static String getStatus( String operationId ) {
    // Returns null for an operation whose status was never set.
    return statusMap.get( operationId );
  }
  
  /**
   * Sets the status of the specified operation.
   * 
   * @param operationId
   *  The operation's ID
   *  
   * @param status
   *  The new status values for the operation.
   */
  public static void setStatus( String operationId, String status ) {
    // A later call with the same ID replaces the earlier status.
    statusMap.put( operationId, status );
  }
  
}
