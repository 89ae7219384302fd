package com.synelia.utils.logging.loglet;

import com.synelia.utils.formats.CsvUtils;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.logging.logback.LogbackUtils;

/**
 * A Loglet is the base class for logging classes. It contains logging information such as callers class
 * name and line number in the source code.
 */
public abstract class Loglet {

  static {
    // Runs once, when the first loglet class is initialized, and changes logging levels for the
    // whole process.
    LogbackUtils.setLogLevelsForDevelopment();
  }

  private String line;

  /**
   * Constructs a new instance of the Loglet class.
   *
   * @param args
   *  The arguments passed to the caller method.
   */
  protected Loglet( Object... args ) { /* Not implemented */ }

  /**
   * Converts all parameters to a single string. The parameters can be anything and are separated
   * by comma.
   *
   * @param args
   *   The arguments passed to the caller method.
   *
   * @return A string which represents all parameters in the current caller method.
   */
  protected static String paramsToString( Object[] args ) {
    // Overwrites every element of the passed array with its ellipsed form. A null array throws
    // NullPointerException here.
    for ( int i = 0; i < args.length; i++ ) {
      args[ i ] = StringUtils.ellipse( args[ i ] );
    }
    String paramsCsv = CsvUtils.toCsv( args, ", ", "null", "'", "'", false, "[", "]" );
    // Carriage returns become line feeds, so "\r\n" turns into "\n\n".
    return paramsCsv.replace( "\r", "\n" );
  }

  /**
   * Gets a string representation of a log line.
   *
   * @return A string which represents the file name and line of the caller method.
   */
  public String getLine() {
    return line;
  }

  /**
   * Sets a new line number for the current object.
   *
   * @param line
   *  New line number of the current object.
   */
  public void setLine( String line ) {
    this.line = line;
  }

}
