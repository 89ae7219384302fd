package com.synelia.utils.logging.log4j;

import com.synelia.utils.general.DateTimeUtils;
import com.synelia.utils.reflection.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class adapter of log4j, called through reflection.
 * When log4j is not available, the log is written to the console
 * with timestamp, log level and messages in the format:
 * DateTime [loglevel] (File:line) {Class.method} message
 */
public class Log4jAdapter {

	/**
	 * Get log4j logger object by class using reflection
	 * @param loggerClass 
	 * Log4j logger class
	 * @return log4j logger, or null if it can't be obtained
	 */
	private static Object getLogger(Class loggerClass) {

		// Matches the signature getLogger(Class) looked up on org.apache.log4j.LogManager.
		Class[] paramTypes = new Class[1];
		paramTypes[0] = Class.class;

		Object[] params = new Object[1];
		params[0] = loggerClass;

		return ReflectionUtils.invokeMethodSafe(
				"org.apache.log4j.LogManager", "getLogger", paramTypes, null, params);
	}

	/**
	 * Column widths are shared by all adapters and only ever grow, so console columns stay aligned
	 * from line to line.
	 */
	private static int maxDateTimeStringLength;
	/**
	 * Starts at 5 so shorter levels such as "INFO" pad to the width of "DEBUG" or "ERROR".
	 */
	private static int maxLogLevelStringLength          = 5;
	private static int maxFileLineStringLength;
	private static int maxClassMethodStringLength;
	/**
	 * Starts at 1, since String.format rejects a width of 0 ("%-0s") for an empty or null message.
	 */
	private static int maxMessageStringLength           = 1;

	/**
	 * Function searching max of positive integer
	 * @param max 
	 * The maximum value
	 * @param text 
	 * The text text to compare the length to max
	 * @return Max of max-text
	 */
	private static int getMax(int max, String text) {

		// A null text leaves max unchanged.
		return text != null
				&& max < text.length() ? text.length() : max;
	}

	private Object log4jLoggerInstance;
	private Class loggerClass;

	/**
	 * Constructor storing the class the logger is used for
	 * @param loggerClass 
	 * Log4j logger class
	 */
	public Log4jAdapter(Class loggerClass) {

		this.loggerClass = loggerClass;
	}

	private Map<String, Method> usedMethods = new ConcurrentHashMap<String, Method>();

	/**
	 * Function returning the log4j logger method for a log level, cached by name
	 * @param methodName 
	 * Log level method
	 * @param withException 
	 * Whether the logger is for insert exception or not
	 * @return Method of log4j
	 */
	private Method getMethod(String methodName, boolean withException) throws NoSuchMethodException {

		// The key separates the two signatures, e.g. "error_ex" for (Object, Throwable) and
		// "error_no" for (Object).
		String methodNameKey = methodName + (withException ? "_ex" : "_no");
		Method method = usedMethods.get(methodNameKey);
		if (method == null) {

			// The log4j logger is looked up on first use; a failed lookup is not cached, so it is
			// retried on the next call.
			if (log4jLoggerInstance == null)
				log4jLoggerInstance = getLogger(loggerClass);

			if (log4jLoggerInstance != null) {

				Class[] argTypes;
				if (withException) {

					argTypes = new Class[2];
					argTypes[0] = Object.class;
					argTypes[1] = Throwable.class;

				} else {

					argTypes = new Class[1];
					argTypes[0] = Object.class;
				}

				// methodName must name a public method of the log4j logger, such as "debug";
				// otherwise NoSuchMethodException is thrown.
				method = log4jLoggerInstance.getClass().getMethod(methodName, argTypes);

				usedMethods.put(methodNameKey, method);
			}
		}

		return method;
	}

	/**
	 * Function to checking safely of getMethod() function
	 * @param methodName 
	 * Method of logger for level
	 * @param withException 
	 * Whether the logger is for insert exception or not
	 * @return Method of log4j
	 */
	private Method getMethodSafe(String methodName, boolean withException) {

		try {

			return getMethod(methodName, withException);
		}

		catch (NoSuchMethodException e) {

			return null;
		}
	}

	/**
	 * Function invoking the log4j logger method
	 * @param method 
	 * Method of logger for level
	 * @param message 
	 * String message for log
	 * @param throwable 
	 * Throwable exception for exception of logger
	 */
	private void invokeMethod(Method method, String message, Throwable throwable)
			throws IllegalAccessException, InvocationTargetException {

		Object[] args;
		if (throwable == null) {

			args    = new Object[1];
			args[0] = message;

		} else {

			args    = new Object[2];
			args[0] = message;
			args[1] = throwable;
		}

		method.invoke(log4jLoggerInstance, args);
	}

	/**
	 * Function writing log message
	 * @param methodName 
	 * Method of logger for level
	 * @return Boolean for safety in case of invoking method
	 */
	public boolean writeLog(String methodName, String message, Throwable throwable) {

		boolean withException = throwable != null;
		Method  method        = getMethodSafe(methodName, withException);
		if (method == null) {

			// If no (Object, Throwable) overload exists, the message is logged alone.
			if (withException) {

				// Try again without exception
				method = getMethodSafe(methodName, false);
			}
		}

		if (method == null) {

			// The console is used only when no log4j method was found; the caller still gets
			// false.
			writeLogToConsole(methodName, message, throwable);

			return false;
		}

		try {

			invokeMethod(method, message, throwable);

			return true;

		}

		catch (IllegalAccessException | InvocationTargetException ex) { }

		// A failed reflective invocation returns false without writing to the console.
		return  false;
	}

	/**
	 * Function  representing  a call  for formatting writing the log
	 * @param level 
	 * Log level
	 * @param message 
	 * String message for log
	 * @param throwable 
	 * Throwable exception for exception of logger
	 */
	private void writeLogToConsole(String level, String message, Throwable throwable) {

		String datetime     = "";
		String fileLine     = "";
		String classMethod  = "";

		// The level name is upper-cased for console output, e.g. "warn" becomes "WARN".
		level        = level.toUpperCase();
		datetime     = DateTimeUtils.now();
		fileLine     = ReflectionUtils.getCallerInfo("(%F:%L)",    3);
		classMethod  = ReflectionUtils.getCallerInfo("{%C.%M}",    3);

		maxLogLevelStringLength     = getMax(maxLogLevelStringLength,     level);
		maxDateTimeStringLength     = getMax(maxDateTimeStringLength,     datetime);
		maxFileLineStringLength     = getMax(maxFileLineStringLength,     fileLine);
		maxClassMethodStringLength  = getMax(maxClassMethodStringLength,  classMethod);
		maxMessageStringLength      = getMax(maxMessageStringLength,      message);

		String formatStr = "%s [%s] %s %s %s";
		// Builds a padded format in two passes: "%s" becomes "%%-%ds", then the widths are filled
		// in, e.g. a width of 5 gives "%-5s" for the level.
		formatStr = formatStr.replace("%s", "%%-%ds");

		String finalFormatStr = String.format(formatStr,
				maxDateTimeStringLength,
				maxLogLevelStringLength,
				maxFileLineStringLength,
				maxClassMethodStringLength,
				maxMessageStringLength);

		// Each field is left-justified to the widest value seen so far.
		String log = String.format(finalFormatStr, datetime, level, fileLine, classMethod, message);

		System.out.println(log);

		// The stack trace goes to the same stream as the message line.
		if (throwable != null)
			throwable.printStackTrace(System.out);
	}
}
