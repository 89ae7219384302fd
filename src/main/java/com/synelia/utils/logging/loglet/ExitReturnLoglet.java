package com.synelia.utils.logging.loglet;

import com.synelia.utils.general.StringUtils;

/**
 * Represents a loglet which logs the return value of a method.
 */
public class ExitReturnLoglet extends ExitLoglet {

  /** The default ellipse length of the return object. */
  public static final int DEFAULT_ELLIPSE_LENGTH = 4096;

  private final Object  returnValue;
  private final Integer ellipseLen;

  /**
   * Constructs a new instance of the ExitReturnLoglet class.
   *
   * @param entry
   *  The EntryLoglet whose state is used to initialize the current
   *  object.
   * @param returnValue
   *  The return value of the method.
   * @param ellipseLen
   *  The length of the description of the return value to be shown in the string
   *  version of the current object.
   *
   */
  protected ExitReturnLoglet( EntryLoglet entry, Object returnValue, Integer ellipseLen ) {
    super();
    // Calling init here instead of super(entry) keeps the same number of frames between exit() and
    // init as ExitLoglet(EntryLoglet), so depth 3 still reaches the caller of exit().
    init( entry );
    // A null return value is stored as "(null)", so toString can call returnValue.toString()
    // unconditionally.
    this.returnValue = returnValue != null ? returnValue : "(null)";
    // After this line ellipseLen is always positive: null, 0 or -5 all become 4096.
    this.ellipseLen  = ellipseLen  != null && ellipseLen > 0 ? ellipseLen : DEFAULT_ELLIPSE_LENGTH;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    EntryLoglet entry = getEntryLoglet();
    String  classMethod = entry.getClassMethod(),
            line        = getLine(),
            params      = paramsToString( entry.getArgs() );
    String  time        = getHumanReadableTime(),
            longReturn  = returnValue.toString(),
            shortReturn = StringUtils.ellipse( longReturn, this.ellipseLen );
    return String.format( "Exiting from method %s %s Params: %s Elapsed: %s Return: %s",
                          classMethod, line, params, time, shortReturn );
  }

}
