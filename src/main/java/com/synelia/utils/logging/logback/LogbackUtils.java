/*
 * Switches logging to DEBUG for development by setting the level on logback's root logger, found
 * by its slf4j root name.
 */
package com.synelia.utils.logging.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;

/**
 * Logback helpers.
 */
public final class LogbackUtils {

  private LogbackUtils() { }

  /**
   * Sets logback's root logger to DEBUG.
   */
  public static void setLogLevelsForDevelopment() {
    // The cast needs slf4j bound to logback classic; any other binding throws ClassCastException
    // here.
    Logger root = (Logger) LoggerFactory.getLogger( org.slf4j.Logger.ROOT_LOGGER_NAME );
    root.setLevel( Level.DEBUG );
  }
}
