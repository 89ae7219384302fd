package com.synelia.utils.logging.log4j;

/**
 * Logger writing messages with a certain level
 */
public class Logger {

	private Log4jAdapter adapter;

	/**
	 * Constructor creating the adapter for the given class
	 * @param loggerClass 
	 * Value of a class
	 */
	public Logger(Class loggerClass) {

		// Each Logger has its own adapter; LogManager keeps one Logger per class name.
		adapter = new Log4jAdapter(loggerClass);
	}

	/**
	 * Function representing debug call in the adapter
	 * @param message
	 * Messages shown in adapter.writeLog()
	 */
	public void debug(String message) {

		// Level strings must match log4j logger method names, because the adapter resolves them by
		// reflection. The boolean result of writeLog is discarded, so failures do not reach
		// callers.
		adapter.writeLog("debug", message, null);
	}

	/**
	 * Function  representing  error call in the adapter
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void error(String message) {

		adapter.writeLog("error", message, null);
	}

	/**
	 * Function  representing  error call in the adapter with exception
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 * @param throwable
	 * Throwable for exception of logger
	 */
	public void error(String message, Throwable throwable) {

		// With a throwable, the adapter tries the (Object, Throwable) overload first and falls
		// back to the message-only one.
		adapter.writeLog("error", message, throwable);
	}

	/**
	 * Function  representing  fatal call in the adapter
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void fatal(String message) {

		adapter.writeLog("fatal", message, null);
	}

	/**
	 * Function  representing  fatal call in the adapter
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void fatal(String message, Throwable throwable) {

		adapter.writeLog("fatal", message, throwable);
	}

	/**
	 * Function  representing  info call in the adapter
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void info(String message) {

		adapter.writeLog("info", message, null);
	}

	/**
	 * Function  representing  trace call in the adapter
	 *@param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void trace(String message) {

		// Needs a matching trace method on the log4j logger; if none is found, the message goes to
		// the console.
		adapter.writeLog("trace", message, null);
	}

	/**
	 * Function  representing  warn call in the adapter
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void warn(String message) {

		adapter.writeLog("warn", message, null);
	}

	/**
	 * Function representing call in the adapter with exception
	 * @param message 
	 * Messages shown in adapter.writeLog()
	 */
	public void warn(String message, Throwable throwable) {

		adapter.writeLog("warn", message, throwable);
	}
}
