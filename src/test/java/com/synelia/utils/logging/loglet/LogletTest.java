/*
 * Checks that entry, exit and report loglets print the calling method, the source line of the call
 * and the parameters, and that Reportlet.dump lists reports in the order they were made. Each
 * expected line number comes from lineHere() called on the same source line as the loglet call, so
 * the two calls must stay on one line. The first test also checks that loading a loglet class
 * leaves logback's root logger at DEBUG.
 */
package com.synelia.utils.logging.loglet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;

import org.junit.Test;
import org.slf4j.LoggerFactory;

public class LogletTest {

  /**
   * Frame 0 of the new stack trace is lineHere itself and frame 1 is the test method that called
   * it, so this returns the caller's current line and the expected strings stay right when lines
   * move.
   */
  private static int lineHere() {
    return new Throwable().getStackTrace()[1].getLineNumber();
  }

  @Test
  public void entryAndExitDescribeTheCaller() throws Exception {
    EntryLoglet entry = EntryLoglet.entry( "a", 1 ); int entryLine = lineHere();
    assertEquals( "Entered  to  method LogletTest.entryAndExitDescribeTheCaller() @" + entryLine + " Params: ['a', '1']",
                  entry.toString() );
    // The 20 ms pause makes the elapsed time at least 20 ms, so the fixed-width "mm:ss.hh,mmm"
    // text compares at or above "00:00.00,020" as a plain string.
    Thread.sleep( 20 );
    ExitLoglet exit = entry.exit(); int exitLine = lineHere();
    String text = exit.toString();
    String start = "Exiting from method LogletTest.entryAndExitDescribeTheCaller() @" + exitLine + " Params: ['a', '1'] Elapsed: 00:00.00,";
    assertTrue( text, text.startsWith( start ) );
    assertTrue( exit.getHumanReadableTime().compareTo( "00:00.00,020" ) >= 0 );

    ExitReturnLoglet withValue = entry.exit( "a long return value" );
    assertTrue( withValue.toString().endsWith( " Return: a long return value" ) );
    // With a limit of 6 the return value is cut to "a l" plus "...", six characters in all.
    ExitReturnLoglet shortened = entry.exit( "a long return value", 6 ); int shortLine = lineHere();
    assertTrue( shortened.toString(), shortened.toString().contains( " @" + shortLine + " " ) );
    assertTrue( shortened.toString().endsWith( " Return: a l..." ) );
    // A null return value prints as "(null)" even with a limit of 0.
    assertTrue( entry.exit( null, 0 ).toString().endsWith( " Return: (null)" ) );

    // loading a loglet class sets logback's root logger to DEBUG
    ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger( org.slf4j.Logger.ROOT_LOGGER_NAME );
    assertEquals( Level.DEBUG, root.getLevel() );
  }

  @Test
  public void reportletsAreDumpedInOrder() {
    Reportlet plain = Reportlet.report( "x", null ); int plainLine = lineHere();
    Reportlet formatted = Reportlet.reportWithMessage( "{0} of {1}", 3, 5 ); int formattedLine = lineHere();
    assertEquals( "Reportlet: [] LogletTest.reportletsAreDumpedInOrder() @" + plainLine + " ['x', '']", plain.toString() );
    assertEquals( "Reportlet: [] LogletTest.reportletsAreDumpedInOrder() @" + formattedLine + " 3 of 5", formatted.toString() );
    // report() with no arguments ends in "() @line " followed by empty parameter text.
    assertTrue( Reportlet.report().toString().endsWith( "() @" + lineHere() + " " ) );
    String dump = Reportlet.dump();
    // formattedLine + 3 is the line of the bare report() call above (45 + 3 = 48). The check uses
    // endsWith because reports made by other tests may come earlier in the dump.
    assertTrue( dump, dump.endsWith( plain + "\n" + formatted + "\n" + "Reportlet: [] LogletTest.reportletsAreDumpedInOrder() @" + ( formattedLine + 3 ) + " " ) );
  }
}
