package com.synelia.utils.logging.loglet;

/**
 * Represents a loglet which logs entry of a method. It can be used to create
 * an {@link ExitLoglet}. This loglet is the best way to trace the application in the log
 * file. It is recommended to be one of the first statements in a method.
 */
public class EntryLoglet extends LocationAwareLoglet {

  /**
   * Constructs a new instance of the EntryLoglet class.
   *
   * @param args
   *   The arguments passed to a method. This parameter is recommended to be
   *   the first statement in a method. So it can be populated with the arguments
   *   of the current method itself.
   */
  protected EntryLoglet( Object... args ) {
    super( args );
  }

  /**
   * Constructs a new instance of the EntryLoglet class.
   *
   * @param args
   *   The arguments passed to a method. This parameter is recommended to be
   *   the first statement in a method. So it can be populated with the arguments
   *   of the current method itself.
   */
  public static EntryLoglet entry( Object... args ) {
    // This factory is one frame between the caller and the LocationAwareLoglet constructor, and
    // getCallDepth() is counted along that chain. Reportlet has one more factory frame, which is
    // why it returns 4 instead of 3.
    return new EntryLoglet( args );
  }

  /**
   * Creates a {@link ExitLoglet} to log the exit of a method. The EntryLoglet
   * is embedded in the ExitLoglet to provide the information about the source
   * code location and time.
   *
   * @return A new instance of the ExitLoglet class.
   */
  public ExitLoglet exit() {
    // The elapsed time and the exit line are fixed here, when the ExitLoglet is created, not later
    // when it is printed.
    return new ExitLoglet( this );
  }

  /**
   * Creates an {@link ExitReturnLoglet} to log the exit of a method along with
   * the return value of its method. The EntryLoglet
   * is embedded in the ExitReturnLoglet to provide the information about the source
   * code location and time.
   *
   * @param returnValue
   *   The return value of the current method.
   *
   * @return A new instance of the ExitReturnLoglet class.
   */
  public ExitReturnLoglet exit( Object returnValue ) {
    // Passing null makes ExitReturnLoglet fall back to DEFAULT_ELLIPSE_LENGTH.
    return new ExitReturnLoglet( this, returnValue, null );
  }

  /**
   * Creates an {@link ExitReturnLoglet} to log the exit of a method along with
   * the return value of its method. The EntryLoglet
   * is embedded in the ExitReturnLoglet to provide the information about the source
   * code location and time.
   *
   * @param returnValue
   *   The return value of the current method.
   * @param ellipseLen
   *   Length of the description of the return value which can be included in the
   *   string representation.
   *
   * @return A new instance of the ExitReturnLoglet class.
   */
  public ExitReturnLoglet exit( Object returnValue, int ellipseLen ) {
    // A zero or negative ellipseLen also falls back to DEFAULT_ELLIPSE_LENGTH.
    return new ExitReturnLoglet( this, returnValue, ellipseLen );
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String  method  = getClassMethod(),
            line    = getLine(),
            params  = paramsToString( getArgs() );
    return String.format( "Entered  to  method %s %s Params: %s", method, line, params );
  }

}
