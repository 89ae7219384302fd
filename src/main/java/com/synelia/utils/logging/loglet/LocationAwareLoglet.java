package com.synelia.utils.logging.loglet;

import com.synelia.utils.reflection.ReflectionUtils;

/**
 * This class can keep track of the context of a log statement. It describes the calling class and method,
 * line number of the statement in the source code, and the creation time of the object itself.
 * The creation time is crucial when you want to calculate a duration in between two log points.
 */
public abstract class LocationAwareLoglet extends Loglet {

  private Object[]  args;
  private String    classMethod;
  private long      time;

  /**
   * Constructs a new instance of LocationAwareLoglet class.
   *
   * @param args
   *  The arguments passed to the caller method.
   */
  protected LocationAwareLoglet( Object... args ) {
    super();
    setArgs( args );
    // getCallDepth is overridable and runs during superclass construction, before subclass fields
    // are set, so overrides must return a value that does not depend on instance state.
    setClassMethod( ReflectionUtils.getCallerInfo("%c.%M()", getCallDepth()) );
    setLine       ( ReflectionUtils.getCallerInfo("@%L",     getCallDepth()) );
    // Milliseconds since the epoch; ExitLoglet subtracts this from its own clock reading to get
    // the elapsed time.
    setTime       ( System.currentTimeMillis() );
  }

  /**
   * Gets the caller call stack depth in order to find the caller information.
   *
   * @return The depth of the caller.
   */
  protected int getCallDepth() {
    return 3;
  }

  /**
   * Gets the current object's arguments which the caller passed to it.
   *
   * @return The current object's arguments.
   */
  public Object[] getArgs() {
    // The stored array itself is returned, not a copy, and paramsToString writes into it.
    return args;
  }

  /**
   * Sets the arguments for the current object.
   *
   * @param args
   *  The new arguments of the current object.
   */
  public void setArgs( Object[] args ) {
    this.args = args;
  }

  /**
   * Gets the calling class and methods information.
   *
   * @return A string which represents the class
   *         and caller of the current object.
   */
  public String getClassMethod() {
    return classMethod;
  }

  /**
   * Sets the calling class and methods information.
   *
   * @param classMethod
   *  The new classMethod of the current object.
   */
  public void setClassMethod( String classMethod ) {
    this.classMethod = classMethod;
  }

  /**
   * Gets the point of time when this object was created.
   *
   * @return The point of time when this object was created.
   */
  public long getTime() {
    return time;
  }

  /**
   * Sets the point of time when this object was created.
   *
   * @param time
   *  The point of time when this object was created.
   */
  public void setTime( long time ) {
    this.time = time;
  }

}
