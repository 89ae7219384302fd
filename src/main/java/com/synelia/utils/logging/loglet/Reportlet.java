package com.synelia.utils.logging.loglet;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.general.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a loglet which logs an arbitrary statement and keeps it in a memory buffer.
 * The loglets can easily be dumped into the log file.
 */
public class Reportlet extends LocationAwareLoglet {

  /**
   * Shared by all threads. Every reportlet created is appended, and nothing in this class removes
   * one, so the list keeps growing while the class stays loaded.
   */
  private static final List<Reportlet> history = Collections.synchronizedList( new ArrayList<Reportlet>() );

  private final String messageFormat;

  /**
   * Constructs a new instance of the Reportlet class.
   *
   * @param messageFormat
   *  The format of the message.
   * @param args
   *  The arguments passed to the caller method.
   */
  private Reportlet( String messageFormat, Object[] args ) {
    super( args );
    // A null format goes through notNull, so toString can rely on isBlank alone to decide whether
    // a format was given.
    this.messageFormat = StringUtils.notNull( messageFormat );
  }

  /**
   * Creates a new reportlet with the specified arguments which logs an arbitrary
   * statement and include the information about the source code location of
   * the method.
   *
   * @param args
   *  The arguments which will be included in the text representation of the
   *  reportlet.
   * 
   * @return A new instance of the Reportlet class.
   */
  public static Reportlet report( Object... args ) {
    return createReportlet( null, args );
  }

  /**
   * Creates a new Reportlet with the specified message format and arguments.
   *
   * @param messageFormat
   *  The format of the message to be used to generate a textual description for the current object.
   * @param args
   *  The arguments for the above message format.
   * 
   * @return A new instance of the Reportlet class which represents the specified format
   *         and parameters.
   */
  public static Reportlet reportWithMessage( String messageFormat, Object... args ) {
    return createReportlet( messageFormat, args );
  }

  private static Reportlet createReportlet( String messageFormat, Object[] args ) {
    Reportlet reportlet = new Reportlet( messageFormat, args );
    // The reportlet is recorded before it is returned, so dump() includes it even if the caller
    // discards the result.
    history.add( reportlet );
    return reportlet;
  }

  /**
   * Dumps all the statements which are kept in memory.
   *
   * @return A description of the calling locations and the data passed to the loglets.
   */
  public static String dump() {
    // One line per reportlet, rendered by toString, in the order they were added. Iterating the
    // synchronized list needs its lock.
    synchronized ( history ) {
      return StringUtils.join( history, "\n" );
    }
  }

  /* (non-Javadoc)
   * @see com.synelia.utils.logging.loglet.LocationAwareLoglet#getCallDepth()
   */
  @Override
  protected int getCallDepth() {
    // One more than the base value, because createReportlet adds a frame between report() or
    // reportWithMessage() and the constructor.
    return 4;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String  method      = getClassMethod(),
            line        = getLine(),
            timeStr     = "";
    Object[] params     = getArgs();
    boolean formatSpecified = !StringUtils.isBlank( this.messageFormat ),
            paramsSpecified = !CollectionUtils.isEmpty( params );
    String  message;
    // A non-blank format wins and uses MessageFormat placeholders: "{0} of {1}" with 3 and 5 gives
    // "3 of 5". Otherwise the args are listed as by paramsToString. With neither, the message is
    // empty.
    if (formatSpecified)
      message = MessageFormat.format( this.messageFormat, params );
    else if (paramsSpecified)
      message = paramsToString( params );
    else
      message = "";
    return String.format( "Reportlet: [%s] %s %s %s", timeStr, method, line, message );
  }

}
