package com.synelia.utils.logging.loglet;

import com.synelia.utils.general.DateTimeUtils;
import com.synelia.utils.reflection.ReflectionUtils;

/**
 * Represents a loglet which logs a method exit.
 */
public class ExitLoglet extends Loglet {

  private EntryLoglet entryLoglet;
  private String humanReadableTime;

  /**
   * Constructs a new instance of the ExitLoglet class.
   */
  protected ExitLoglet() {
    // Leaves entryLoglet and the time unset; a subclass using this constructor must call init
    // before toString, which dereferences entryLoglet.
    super();
  }

  /**
   * Constructs a new instance of the ExitLoglet class.
   *
   * @param entry
   *  The EntryLoglet whose state is used to initialize the current
   *  object; line, class_method, and the time; to calculate the elapsed time.
   */
  protected ExitLoglet( EntryLoglet entry ) {
    super();
    init( entry );
  }

  protected void init( EntryLoglet entry ) {
    // Milliseconds from the entry loglet's creation to the creation of this exit loglet.
    long elapsed = System.currentTimeMillis() - entry.getTime();
    this.humanReadableTime = DateTimeUtils.humanReadable( elapsed );
    // Depth 3 matches the chain exit() -> constructor -> init. Adding a frame between exit() and
    // init shifts the reported line.
    setLine( ReflectionUtils.getCallerInfo("@%L", 3) );
    this.entryLoglet = entry;
  }

  @Override
  public String toString() {
    EntryLoglet entry = getEntryLoglet();
    // Only the line comes from this object; class, method and params come from the entry loglet.
    String  classMethod = entry.getClassMethod(),
            line        = getLine(),
            params      = paramsToString( entry.getArgs() );
    Object  time        = humanReadableTime;
    return String.format( "Exiting from method %s %s Params: %s Elapsed: %s", classMethod, line, params, time );
  }

  /**
   * Gets the entry loglet associated with the current object.
   *
   * @return EntryLoglet instance.
   */
  public EntryLoglet getEntryLoglet() {
    return entryLoglet;
  }

  /**
   * Gets the time elapsed between the current object and the associated EntryLoglet.
   *
   * @return The elapsed time.
   */
  public String getHumanReadableTime() {
    return humanReadableTime;
  }

}
